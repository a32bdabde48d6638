/*
 * Wraps WifiManager for a scan-then-join flow. startScanWifi registers a one-shot receiver and
 * starts a scan; the listener's scanOver tells the caller to read getScanResult; addNetWork then
 * saves a chosen network and switches to it. getWifiInfo reports the current connection, and
 * is24GHzWifi tests a result's frequency for the band.
 */
package com.raltelio.app.android.xuanwuoperator.wifi_util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 扫描WiFi、读取当前连接、加入指定网络
 */
public class WifiManagerUtil {
    private Context mContext;
    private WifiManager mWifiManager;
    private WifiListInterface mWifiListInterface;

    public WifiManagerUtil(Context context, WifiListInterface wifiListInterface) {
        // The application context keeps the receiver from holding an Activity, because the
        // receiver stays registered until a results broadcast arrives.
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiListInterface = wifiListInterface;
    }

    /**
     * 2.4G频段：2412~2484MHz
     */
    public static boolean is24GHzWifi(int frequency) {
        // For example, 2437 MHz is accepted and 5180 MHz is not.
        return frequency > 2400 && frequency < 2500;
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * 开始扫描，扫描结果到达后回调scanOver
     */
    public void startScanWifi() {
        // Each call registers a new receiver, which unregisters itself on its first broadcast, so
        // each call gets one scanOver, on the main thread. If no broadcast comes, the receiver
        // stays registered.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mContext.unregisterReceiver(this);
                mWifiListInterface.scanOver();
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResult() {
        return mWifiManager.getScanResults();
    }

    /**
     * @param type 1 无密码，2 WEP，3 WPA
     * @return 网络已加入并启用
     */
    public boolean addNetWork(String ssid, String pwd, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain-text SSID and password wrapped in double quotes.
        config.SSID = "\"" + ssid + "\"";
        if (type == 3) {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (type == 2) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = mWifiManager.addNetwork(config);
        // addNetwork returns -1 when the configuration is rejected. Passing true to enableNetwork
        // also disables the other saved networks, so the device moves to this one.
        return netId != -1 && mWifiManager.enableNetwork(netId, true);
    }
}
