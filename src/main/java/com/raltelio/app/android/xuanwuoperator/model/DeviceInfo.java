/*
 * Serializable holder for eight device String values: serial number, city code, time zone, MQTT
 * URL, user and password, and an online-check URL with its header token. The constructor sets all
 * eight together, and each is exposed through a plain getter and setter with no other logic.
 */
package com.raltelio.app.android.xuanwuoperator.model;

import java.io.Serializable;

/**
 * Every field is a String, so the whole object serializes through Serializable without custom read
 * or write methods.
 */
public class DeviceInfo implements Serializable {
    //sn号
    private String mDeviceSN;
    //城市编码
    private String mDeviceCityCode;
    //设备所在地时区
    private String mDeviceTimeZone;
    private String mDeviceMqttUrl;
    private String mDeviceMqttUser;
    private String mDeviceMqttPwd;
    private String mCheckDeviceOnlineUrl;
    private String mCheckDeviceOnlineUrlHeaderToken;

    /**
     * Arguments are stored in the order given with no checks, so null or empty strings are kept as
     * they are; because all eight are Strings, swapping two of them still compiles.
     */
    public DeviceInfo(String deviceSN, String deviceCityCode, String deviceTimeZone,
                      String deviceMqttUrl, String deviceMqttUser, String deviceMqttPwd,
                      String checkDeviceOnlineUrl, String checkDeviceOnlineUrlHeaderToken) {
        this.mDeviceSN = deviceSN;
        this.mDeviceCityCode = deviceCityCode;
        this.mDeviceTimeZone = deviceTimeZone;
        this.mDeviceMqttUrl = deviceMqttUrl;
        this.mDeviceMqttUser = deviceMqttUser;
        this.mDeviceMqttPwd = deviceMqttPwd;
        this.mCheckDeviceOnlineUrl = checkDeviceOnlineUrl;
        this.mCheckDeviceOnlineUrlHeaderToken = checkDeviceOnlineUrlHeaderToken;
    }

    @Override
    public String toString() {
        // Lists all eight fields exactly as stored, the MQTT password and header token included; a
        // null field prints as 'null' inside the quotes, for example mDeviceSN='null'.
        return "DeviceInfo{" +
                "mDeviceSN='" + mDeviceSN + '\'' +
                ", mDeviceCityCode='" + mDeviceCityCode + '\'' +
                ", mDeviceTimeZone='" + mDeviceTimeZone + '\'' +
                ", mDeviceMqttUrl='" + mDeviceMqttUrl + '\'' +
                ", mDeviceMqttUser='" + mDeviceMqttUser + '\'' +
                ", mDeviceMqttPwd='" + mDeviceMqttPwd + '\'' +
                ", mCheckDeviceOnlineUrl='" + mCheckDeviceOnlineUrl + '\'' +
                ", mCheckDeviceOnlineUrlHeaderToken='" + mCheckDeviceOnlineUrlHeaderToken + '\'' +
                '}';
    }

    /**
     * The accessors keep the field's "m" prefix in their names, so the getter for mDeviceSN is
     * getmDeviceSN.
     */
    public String getmDeviceSN() {
        return mDeviceSN;
    }

    public void setmDeviceSN(String mDeviceSN) {
        this.mDeviceSN = mDeviceSN;
    }

    public String getmDeviceCityCode() {
        return mDeviceCityCode;
    }

    public void setmDeviceCityCode(String mDeviceCityCode) {
        this.mDeviceCityCode = mDeviceCityCode;
    }

    public String getmDeviceTimeZone() {
        return mDeviceTimeZone;
    }

    public void setmDeviceTimeZone(String mDeviceTimeZone) {
        this.mDeviceTimeZone = mDeviceTimeZone;
    }

    public String getmDeviceMqttUrl() {
        return mDeviceMqttUrl;
    }

    public void setmDeviceMqttUrl(String mDeviceMqttUrl) {
        this.mDeviceMqttUrl = mDeviceMqttUrl;
    }

    public String getmDeviceMqttUser() {
        return mDeviceMqttUser;
    }

    public void setmDeviceMqttUser(String mDeviceMqttUser) {
        this.mDeviceMqttUser = mDeviceMqttUser;
    }

    public String getmDeviceMqttPwd() {
        return mDeviceMqttPwd;
    }

    public void setmDeviceMqttPwd(String mDeviceMqttPwd) {
        this.mDeviceMqttPwd = mDeviceMqttPwd;
    }

    /**
     * For the online-check pair the setter comes before the getter; both still read and write the
     * field directly.
     */
    public void setmCheckDeviceOnlineUrl(String mCheckDeviceOnlineUrl) {
        this.mCheckDeviceOnlineUrl = mCheckDeviceOnlineUrl;
    }

    public String getmCheckDeviceOnlineUrl() {
        return mCheckDeviceOnlineUrl;
    }

    public void setmCheckDeviceOnlineUrlHeaderToken(String mCheckDeviceOnlineUrlHeaderToken) {
        this.mCheckDeviceOnlineUrlHeaderToken = mCheckDeviceOnlineUrlHeaderToken;
    }

    public String getmCheckDeviceOnlineUrlHeaderToken() {
        return mCheckDeviceOnlineUrlHeaderToken;
    }
}
