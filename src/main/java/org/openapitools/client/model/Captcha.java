/*
 * Carries a captcha as two strings, captchaId and svgData, which Gson binds under those same JSON
 * keys. Both are flagged required in the annotations, but the class enforces nothing. Equality,
 * hashing and toString all use the two fields.
 */
package org.openapitools.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class Captcha {
    public static final String SERIALIZED_NAME_CAPTCHA_ID = "captchaId";
    @SerializedName(SERIALIZED_NAME_CAPTCHA_ID)
    private String captchaId;
    public static final String SERIALIZED_NAME_SVG_DATA = "svgData";
    @SerializedName(SERIALIZED_NAME_SVG_DATA)
    private String svgData;

    public Captcha captchaId(String captchaId) {
        this.captchaId = captchaId;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public String getCaptchaId() {
        return this.captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public Captcha svgData(String svgData) {
        this.svgData = svgData;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public String getSvgData() {
        return this.svgData;
    }

    public void setSvgData(String svgData) {
        this.svgData = svgData;
    }

    /**
     * Equal only when both are exactly the Captcha class and both fields match by Objects.equals,
     * with null matching null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Captcha captcha = (Captcha) o;
        return Objects.equals(this.captchaId, captcha.captchaId) && Objects.equals(this.svgData, captcha.svgData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.captchaId, this.svgData});
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Captcha {\n");
        sb.append("    captchaId: ").append(toIndentedString(this.captchaId)).append("\n");
        sb.append("    svgData: ").append(toIndentedString(this.svgData)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * A null value becomes the text null; other values get four spaces after each line break so
     * their extra lines indent under the label.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }
}
