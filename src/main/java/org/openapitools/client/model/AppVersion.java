/*
 * Holds one app version record that Gson maps to and from JSON using the snake_case keys in the
 * SERIALIZED_NAME constants, for example install_url to installUrl. Each property has a fluent
 * method that sets the value and returns this for chaining, plus a getter and a setter. equals and
 * hashCode cover all seven fields, and toString prints each field on its own indented line.
 */
package org.openapitools.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nullable;

public class AppVersion {
    /**
     * Each constant is the JSON key for the field declared under it and can be used by code that
     * reads or writes the JSON by hand.
     */
    public static final String SERIALIZED_NAME_APP_VERSION_ID = "app_version_id";
    @SerializedName(SERIALIZED_NAME_APP_VERSION_ID)
    private BigDecimal appVersionId;
    public static final String SERIALIZED_NAME_BUNDLE = "bundle";
    @SerializedName(SERIALIZED_NAME_BUNDLE)
    private String bundle;
    public static final String SERIALIZED_NAME_BUILD = "build";
    @SerializedName(SERIALIZED_NAME_BUILD)
    private BigDecimal build;
    public static final String SERIALIZED_NAME_INSTALL_URL = "install_url";
    @SerializedName(SERIALIZED_NAME_INSTALL_URL)
    private String installUrl;
    public static final String SERIALIZED_NAME_VERSION_SHORT = "version_short";
    @SerializedName(SERIALIZED_NAME_VERSION_SHORT)
    private String versionShort;
    public static final String SERIALIZED_NAME_POPUP_IMAGE_URL = "popup_image_url";
    @SerializedName(SERIALIZED_NAME_POPUP_IMAGE_URL)
    private String popupImageUrl;
    public static final String SERIALIZED_NAME_CHANGE_LOG = "change_log";
    @SerializedName(SERIALIZED_NAME_CHANGE_LOG)
    private String changeLog;

    public AppVersion appVersionId(BigDecimal appVersionId) {
        this.appVersionId = appVersionId;
        return this;
    }

    @ApiModelProperty("")
    @Nullable
    public BigDecimal getAppVersionId() {
        return this.appVersionId;
    }

    public void setAppVersionId(BigDecimal appVersionId) {
        this.appVersionId = appVersionId;
    }

    public AppVersion bundle(String bundle) {
        this.bundle = bundle;
        return this;
    }

    /**
     * required = true is annotation metadata only; nothing in this class rejects a null bundle,
     * and setBundle accepts one.
     */
    @ApiModelProperty(required = true, value = "")
    public String getBundle() {
        return this.bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns this so calls chain, e.g. new AppVersion().bundle(b).build(n).versionShort(s).
     */
    public AppVersion build(BigDecimal build) {
        this.build = build;
        return this;
    }

    /**
     * Held as a BigDecimal, so the build number is kept exactly at whatever scale the JSON gives.
     */
    @ApiModelProperty(required = true, value = "")
    public BigDecimal getBuild() {
        return this.build;
    }

    public void setBuild(BigDecimal build) {
        this.build = build;
    }

    public AppVersion installUrl(String installUrl) {
        this.installUrl = installUrl;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public String getInstallUrl() {
        return this.installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public AppVersion versionShort(String versionShort) {
        this.versionShort = versionShort;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public String getVersionShort() {
        return this.versionShort;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public AppVersion popupImageUrl(String popupImageUrl) {
        this.popupImageUrl = popupImageUrl;
        return this;
    }

    @ApiModelProperty("")
    @Nullable
    public String getPopupImageUrl() {
        return this.popupImageUrl;
    }

    public void setPopupImageUrl(String popupImageUrl) {
        this.popupImageUrl = popupImageUrl;
    }

    public AppVersion changeLog(String changeLog) {
        this.changeLog = changeLog;
        return this;
    }

    @ApiModelProperty("")
    @Nullable
    public String getChangeLog() {
        return this.changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    /**
     * Two objects are equal only when both are exactly this class and all seven fields match by
     * Objects.equals, so null matches null. Because getClass is used rather than instanceof, a
     * subclass instance never equals an AppVersion.
     */
    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppVersion appVersion = (AppVersion) o;
        // The first six fields are checked together and changeLog on its own; z ends false if any
        // one differs.
        if (Objects.equals(this.appVersionId, appVersion.appVersionId) && Objects.equals(this.bundle, appVersion.bundle) && Objects.equals(this.build, appVersion.build) && Objects.equals(this.installUrl, appVersion.installUrl) && Objects.equals(this.versionShort, appVersion.versionShort) && Objects.equals(this.popupImageUrl, appVersion.popupImageUrl)) {
            if (!Objects.equals(this.changeLog, appVersion.changeLog)) {
                z = false;
            }
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Hashes the same seven fields that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.appVersionId, this.bundle, this.build, this.installUrl, this.versionShort, this.popupImageUrl, this.changeLog});
    }

    /**
     * For reading only; the labels are the Java field names, not the JSON keys.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AppVersion {\n");
        sb.append("    appVersionId: ").append(toIndentedString(this.appVersionId)).append("\n");
        sb.append("    bundle: ").append(toIndentedString(this.bundle)).append("\n");
        sb.append("    build: ").append(toIndentedString(this.build)).append("\n");
        sb.append("    installUrl: ").append(toIndentedString(this.installUrl)).append("\n");
        sb.append("    versionShort: ").append(toIndentedString(this.versionShort)).append("\n");
        sb.append("    popupImageUrl: ").append(toIndentedString(this.popupImageUrl)).append("\n");
        sb.append("    changeLog: ").append(toIndentedString(this.changeLog)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents every line after the first by four spaces so a multi-line value stays under its
     * label. For example, changeLog "a\nb" prints as "    changeLog: a" followed by "    b", and a
     * null prints as the word null.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }
}
