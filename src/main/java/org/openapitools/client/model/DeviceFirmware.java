/*
 * Describes one firmware image for a device type as a Gson-mapped record, binding JSON keys such
 * as image_file_url and major_version to the Java fields through @SerializedName. Each of the five
 * properties has a fluent setter that returns this, a getter and a plain setter. equals, hashCode
 * and toString each use all five fields.
 */
package org.openapitools.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nullable;

public class DeviceFirmware {
    public static final String SERIALIZED_NAME_DEVICE_FIRMWARE_ID = "device_firmware_id";
    @SerializedName(SERIALIZED_NAME_DEVICE_FIRMWARE_ID)
    private BigDecimal deviceFirmwareId;
    public static final String SERIALIZED_NAME_IMAGE_FILE_URL = "image_file_url";
    @SerializedName(SERIALIZED_NAME_IMAGE_FILE_URL)
    private String imageFileUrl;
    public static final String SERIALIZED_NAME_VERSION = "version";
    /**
     * Uses the literal "version", which equals SERIALIZED_NAME_VERSION, so changing the constant
     * alone would not change this field's JSON key.
     */
    @SerializedName("version")
    private BigDecimal version;
    public static final String SERIALIZED_NAME_MAJOR_VERSION = "major_version";
    @SerializedName(SERIALIZED_NAME_MAJOR_VERSION)
    private BigDecimal majorVersion;
    public static final String SERIALIZED_NAME_DEVICE_TYPE_ID = "device_type_id";
    @SerializedName(SERIALIZED_NAME_DEVICE_TYPE_ID)
    private BigDecimal deviceTypeId;

    public DeviceFirmware deviceFirmwareId(BigDecimal deviceFirmwareId) {
        this.deviceFirmwareId = deviceFirmwareId;
        return this;
    }

    @ApiModelProperty("")
    @Nullable
    public BigDecimal getDeviceFirmwareId() {
        return this.deviceFirmwareId;
    }

    public void setDeviceFirmwareId(BigDecimal deviceFirmwareId) {
        this.deviceFirmwareId = deviceFirmwareId;
    }

    public DeviceFirmware imageFileUrl(String imageFileUrl) {
        this.imageFileUrl = imageFileUrl;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public String getImageFileUrl() {
        return this.imageFileUrl;
    }

    public void setImageFileUrl(String imageFileUrl) {
        this.imageFileUrl = imageFileUrl;
    }

    public DeviceFirmware version(BigDecimal version) {
        this.version = version;
        return this;
    }

    /**
     * version and majorVersion are separate fields; nothing here derives one from the other or
     * checks that they agree.
     */
    @ApiModelProperty(required = true, value = "")
    public BigDecimal getVersion() {
        return this.version;
    }

    public void setVersion(BigDecimal version) {
        this.version = version;
    }

    public DeviceFirmware majorVersion(BigDecimal majorVersion) {
        this.majorVersion = majorVersion;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public BigDecimal getMajorVersion() {
        return this.majorVersion;
    }

    public void setMajorVersion(BigDecimal majorVersion) {
        this.majorVersion = majorVersion;
    }

    /**
     * Fluent form of setDeviceTypeId, for chains such as new
     * DeviceFirmware().version(v).deviceTypeId(t).
     */
    public DeviceFirmware deviceTypeId(BigDecimal deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
        return this;
    }

    @ApiModelProperty("")
    @Nullable
    public BigDecimal getDeviceTypeId() {
        return this.deviceTypeId;
    }

    public void setDeviceTypeId(BigDecimal deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    /**
     * Equal only when both are exactly this class and all five fields are equal under
     * Objects.equals; a subclass instance is never equal.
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
        DeviceFirmware deviceFirmware = (DeviceFirmware) o;
        // The first four fields are checked together and deviceTypeId separately; any mismatch
        // leaves z false.
        if (Objects.equals(this.deviceFirmwareId, deviceFirmware.deviceFirmwareId) && Objects.equals(this.imageFileUrl, deviceFirmware.imageFileUrl) && Objects.equals(this.version, deviceFirmware.version) && Objects.equals(this.majorVersion, deviceFirmware.majorVersion)) {
            if (!Objects.equals(this.deviceTypeId, deviceFirmware.deviceTypeId)) {
                z = false;
            }
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Hashes the same five fields that equals compares, so equal objects have equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.deviceFirmwareId, this.imageFileUrl, this.version, this.majorVersion, this.deviceTypeId});
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DeviceFirmware {\n");
        sb.append("    deviceFirmwareId: ").append(toIndentedString(this.deviceFirmwareId)).append("\n");
        sb.append("    imageFileUrl: ").append(toIndentedString(this.imageFileUrl)).append("\n");
        sb.append("    version: ").append(toIndentedString(this.version)).append("\n");
        sb.append("    majorVersion: ").append(toIndentedString(this.majorVersion)).append("\n");
        sb.append("    deviceTypeId: ").append(toIndentedString(this.deviceTypeId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * A null value prints as null; other values get four spaces after each line break so their
     * extra lines indent under the label.
     */
    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }
}
