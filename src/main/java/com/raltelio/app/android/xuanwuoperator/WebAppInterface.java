/*
 * A bridge object that MainActivity registers as window.Android. Each method the page may call is
 * marked @JavascriptInterface and forwards to the activity, which answers later through onAndroid
 * events. These calls arrive on a WebView background thread, not on the UI thread.
 */
package com.raltelio.app.android.xuanwuoperator;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.raltelio.app.android.xuanwuoperator.activity.ScanDeviceActivity;
import com.raltelio.app.android.xuanwuoperator.model.DeviceInfo;
import com.raltelio.app.android.xuanwuoperator.util.ConstantUtil;
import com.raltelio.app.android.xuanwuoperator.util.LogUtil;

/**
 * 通过JS来调用java方法
 */
class WebAppInterface {
        Context mContext;
        WebView mWebView;
        String TAG = "WebAppInterface";


        /**
         * Target of every forwarded call; the same object is passed in as the Context.
         */
        MainActivity mActivity;

        WebAppInterface(Context c, WebView webView, MainActivity activity) {
            mContext = c;
            mWebView = webView;
            mActivity = activity;
        }

        @JavascriptInterface
        public void scanCode(){
            LogUtil.e(TAG, ">>>>>>>>>>scanCode 1111>>>>>>>>");
            mActivity.scanCode(false);
        }

        @JavascriptInterface
        public void scanCode(boolean allowManualInput){
            LogUtil.e(TAG, ">>>>>>>>>>scanCode 1222222>>>>>>>>");
            mActivity.scanCode(allowManualInput);
        }

        @JavascriptInterface
        public void checkLocationPermission(){
            mActivity.checkLocationPermission();
        }

        @JavascriptInterface
        public void requestLocationPermission() {
            mActivity.requestLocationPermission();
        }

        @JavascriptInterface
        public void getCurrentLocation() {
            mActivity.getCurrentLocation();
        }

        /**
         * Packs the eight strings, in this order, into a DeviceInfo sent as the device_info extra.
         * The outcome returns to MainActivity under REQUEST_CODE_SET_UP and becomes a
         * setupWifiFinished or setupWifiCancelled event.
         */
        @JavascriptInterface
        public void startSetupDeviceWifi(String deviceSN, String deviceCityCode, String deviceTimeZone, String deviceMqttUrl, String deviceMqttUser,
                                         String deviceMqttPwd, String checkDeviceOnlineUrl, String checkDeviceOnlineUrlHeaderToken){
            DeviceInfo deviceInfo = new DeviceInfo(deviceSN, deviceCityCode, deviceTimeZone, deviceMqttUrl, deviceMqttUser,
                    deviceMqttPwd, checkDeviceOnlineUrl, checkDeviceOnlineUrlHeaderToken);
            LogUtil.e(TAG, ">>>>>>>>>>>>startSetupDeviceWifi"+deviceInfo.toString());
            Intent intent = new Intent(mActivity, ScanDeviceActivity.class);
            intent.putExtra("device_info",deviceInfo);
            mActivity.startActivityForResult(intent, ConstantUtil.REQUEST_CODE_SET_UP);
        }

    }
