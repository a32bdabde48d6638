/*
 * Static helpers that read app version data from the PackageManager, turn an int address into a
 * dotted IPv4 string, and cut a device ID out of a device hotspot SSID. The version lookups fall
 * back to an empty name or code 0 when the package is not found.
 */
package com.raltelio.app.android.xuanwuoperator.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 版本信息、IP地址和设备SN的工具方法
 */
public class UtilMethod {
    private static String TAG = "UtilMethod";

    /**
     * 设备热点名称的最小长度，设备SN在第18到26个字符
     */
    public static final int ssid_length = 26;

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * WifiInfo给出的IP是小端序的int，低字节在前
     */
    public static String getIpAddress(int ip) {
        // Each byte is masked after shifting, so the sign bits of a negative int drop out; for
        // example 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * 设备型号(第6到10个字符)加上SN(第18到26个字符)，与AddDeviceActivity.initIV组成的deviceSN相同
     */
    public static String getDeviceSN(String ssid) {
        if (ssid == null || ssid.length() < ssid_length) {
            return null;
        }
        // Example: a 26-character SSID yields 4 characters from indices 6 to 9 plus 8 from indices
        // 18 to 25, a 12-character result; anything past index 25 is ignored.
        return ssid.substring(6, 10) + ssid.substring(18, 26);
    }
}
