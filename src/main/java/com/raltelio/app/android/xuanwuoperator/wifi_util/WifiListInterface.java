/*
 * Callback that WifiManagerUtil fires once per startScanWifi when results arrive.
 */
package com.raltelio.app.android.xuanwuoperator.wifi_util;

/**
 * WifiManagerUtil扫描结束的回调
 */
public interface WifiListInterface {
    void scanOver();
}
