/*
 * Hosts the portal web page in a WebView and acts as its native side. The page calls the object
 * registered as Android, the activity does the work (barcode scanning, location permission and
 * fixes, device Wi-Fi setup), and it replies by dispatching an onAndroid CustomEvent whose detail
 * is a JSON string that Gson builds from AndroidResult. Start-up runs onCreate, which configures
 * the WebView, then checkGps, which loads the page and starts the update check only once location
 * service is on. InternetUitl reports update progress through mHandler, and results from child
 * screens return through onActivityResult, keyed by request code.
 */
package com.raltelio.app.android.xuanwuoperator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.raltelio.app.android.xuanwuoperator.internet.InternetUitl;
import com.raltelio.app.android.xuanwuoperator.util.ConstantUtil;
import com.raltelio.app.android.xuanwuoperator.util.DialogUtil;
import com.raltelio.app.android.xuanwuoperator.util.GpsUtil;
import com.raltelio.app.android.xuanwuoperator.util.LogUtil;
import com.raltelio.app.android.xuanwuoperator.util.UtilMethod;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MainActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks
{

    private static final String TAG = "MainActivity";
    private WebView mWebView;
    /**
     * Replaced by the address carried in a FORCE_UPDATE or NORMAL_UPDATE message before
     * updateClick downloads it.
     */
    String installUrl = "http://static.vendor.example/app_2.0.apk";//安装apk的地址
    /**
     * Overwritten in onCreate by InternetUitl.loadUrl; its scheme and host decide which links stay
     * inside the WebView.
     */
    String selectUrl = "https://portal.vendor.example";//跳转的html地址,这里为绝对地址
    ProgressBar mProgressBar;
    /**
     * Recreated on each checkVesion call, and updateClick downloads with whichever instance is
     * current.
     */
    InternetUitl internetUitl;
    //做一个handler的消息处理，查找新版本，下载最新的apk后刷新ui界面等等
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case ConstantUtil.FORCE_UPDATE://有新版本，显示更新版本的dialog
                    if (msg.obj != null)
                        installUrl = msg.obj.toString();
                    // Passes no skip listener or skip text, so the only way forward is to upgrade.
                    DialogUtil.getInstance(MainActivity.this).showDialog(getString(R.string.has_new_version), updateClick, null,
                            getString(R.string.upgread), null);
                    break;
                case ConstantUtil.NORMAL_UPDATE://有新子版本
                    if (msg.obj != null)
                        installUrl = msg.obj.toString();
                    // Unlike FORCE_UPDATE, this adds a skip button that only closes the dialog.
                    DialogUtil.getInstance(MainActivity.this).showDialog(getString(R.string.has_new_version), updateClick, skipClick,
                            getString(R.string.upgread), getString(R.string.skip));
                    break;
                case ConstantUtil.DOWNLOAD_SUCCESS:
                    DialogUtil.getInstance(MainActivity.this).dismissDialog();
                    break;
                case ConstantUtil.DOWNLOAD_FAILED://下载失败，重新检查版本
                    DialogUtil.getInstance(MainActivity.this).dismissDialog();
                    Toast.makeText(getBaseContext(), getString(R.string.download_failed), Toast.LENGTH_LONG).show();
                    // Starts the whole check again with a fresh InternetUitl, so the update dialog
                    // can come back.
                    checkVesion();
                    break;
                case ConstantUtil.DOWNLOAD_PROGRESS://下载apk的进度，更新
                    if (msg.obj != null) {
                        // The cast unboxes an Integer, and mProgressBar is the bar that
                        // updateClick created.
                        int progres = (int) msg.obj;
                        mProgressBar.setProgress(progres);
                    }
                    break;
                case ConstantUtil.NO_NEW_VERSION:
                    DialogUtil.getInstance(MainActivity.this).dismissDialog();
                    break;

            }
        }
    };

    View.OnClickListener openGps = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GpsUtil.openGPS(MainActivity.this, ConstantUtil.OPEN_GPS);
        }
    };
    View.OnClickListener updateClick = new View.OnClickListener() {//更新
        @Override
        public void onClick(View v) {
            // The progress dialog must exist before the download starts, since DOWNLOAD_PROGRESS
            // messages write into mProgressBar.
            mProgressBar = DialogUtil.getInstance(MainActivity.this).showUpdateProgressDialog();
            internetUitl.downloadAPK(installUrl);
        }
    };
    View.OnClickListener skipClick = new View.OnClickListener() {//跳过更新
        @Override
        public void onClick(View v) {
            DialogUtil.getInstance(MainActivity.this).dismissDialog();
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //获取布局里面的webview
        mWebView = findViewById(R.id.webview);
        selectUrl = InternetUitl.loadUrl(this);

        //设置web视图客户端
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只在本页打开门户自己的页面（页面可调用Android接口），其他链接交给系统打开
                if (Uri.parse(selectUrl).getScheme().equals(Uri.parse(url).getScheme())
                        && Uri.parse(selectUrl).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });
        // Lets desktop developer tools attach to every WebView in this app process.
        WebView.setWebContentsDebuggingEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Copies page console output, with its line and source, into the app log.
                LogUtil.d("MyApplication", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持JS
        webSettings.setDomStorageEnabled(true);
        //设置缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Blocks http subresources on an https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Replaces the whole default user agent, so each request carries only this fixed string.
        webSettings.setUserAgentString("xuanwu_"+"operator");
        webSettings.setSupportZoom(true);//支持放大，缩小来查看页面.

        // Exposes WebAppInterface to page scripts as window.Android. Its methods run on a WebView
        // background thread, which is why every reply is posted back to mWebView.
        mWebView.addJavascriptInterface(new WebAppInterface(MainActivity.this, mWebView, MainActivity.this), "Android");
        // Drops both memory and disk cache, so the portal is fetched fresh each time the activity
        // is created.
        mWebView.clearCache(true);

        String versionName = UtilMethod.getVersionName(this);
        //设置版本号
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("V"+ versionName);
        checkGps();
    }

    /**
     * Loads the page and checks for updates only when location service is on. Otherwise the dialog
     * button opens GPS settings with request code OPEN_GPS, onActivityResult calls back here, and
     * the prompt repeats until the service is turned on.
     */
    private void checkGps(){
        boolean isOpen = GpsUtil.isOPen(this);
        LogUtil.i(TAG,">>>>>>isOpen:"+isOpen);
        if(isOpen){
            mWebView.loadUrl(selectUrl);
            checkVesion();
        }else {
            DialogUtil.getInstance(this).showDialog(getString(R.string.location_service_not_open),openGps,null,getString(R.string.open),null);
        }

    }

    /**
     * Shows a wait dialog that NO_NEW_VERSION later dismisses, then starts the check on a new
     * InternetUitl bound to mHandler.
     */
    private void checkVesion(){
        //获取当前版本
        DialogUtil.getInstance(MainActivity.this).showWaitDialog(null);
        internetUitl = new InternetUitl(this, mHandler);
        internetUitl.checkVersion();
    }

    /**
     * Steps back in web history unless there is none or the current URL ends with operator-client.
     * In both of those cases the key does nothing, because the default handling is never called
     * and the activity stays open.
     */
    @Override
    public void onBackPressed() {//拦截系统返回键的方法，实现返回上一页面
        LogUtil.e(TAG,"OnbackpressedL>>>>>>>>>:");
        final String panelSecondUrl = "operator-client";
        if (mWebView.canGoBack() && !mWebView.getUrl().endsWith(panelSecondUrl)) {
            mWebView.goBack();
        }
    }

    public void sendResultForWebView(){
        String payId="";
        String jsStr = "javascript:"
                + payId
                + "('"
                + ""
                + "')";
        mWebView.evaluateJavascript(jsStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtil.e(TAG,"getPayId onReceiveValue "+payId);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so missing permissions are asked for again each time the activity
        // returns to the foreground.
        requestCodeQRCodePermissions();
    }


    private final static int REQUEST_CODE_START_ZBAR_ACTIVITY = ConstantUtil.REQUEST_CODE_ZBAR;

    /**
     * Set while ZBarActivity is open and cleared in onActivityResult, so repeated page calls start
     * only one scanner.
     */
    private boolean mIsScanningCode = false;

    public void scanCode(boolean allowManualInput) {
        if(mIsScanningCode)
            return;
        mIsScanningCode = true;
        Intent intent = new Intent(this, ZBarActivity.class);
        intent.putExtra("allowManualInput", allowManualInput);
        startActivityForResult(intent, REQUEST_CODE_START_ZBAR_ACTIVITY);
    }
    private final static int LOCATION_CODE = ConstantUtil.REQUEST_CODE_LOCATION_PERMISSION;

    /**
     * Reports the current fine-location grant to the page without asking the user. The event has
     * type GeoLocation and carries the ok key or the error key in the error field either way.
     */
    public void checkLocationPermission() {
        String perm = Manifest.permission.ACCESS_FINE_LOCATION;
        int checkPerm = ContextCompat.checkSelfPermission(this,perm);
        LogUtil.i(TAG,"《《《《《《《《检查定位权限》》》》》》》》checkPerm:"+checkPerm);
        AndroidResult result =  new AndroidResult();
        result.type = "GeoLocation";
        result.error = checkPerm== PERMISSION_GRANTED? "appclient.ok.checkLocationPermission" : "appclient.error.checkLocationPermission";
        Gson gson = new Gson();
        final String jsonString = gson.toJson(result);
        // Posting keeps evaluateJavascript on the UI thread, since this method is reached from the
        // bridge thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // detail is the JSON text inside a single-quoted JS string, so the page must parse
                // it itself.
                mWebView.evaluateJavascript("(function() {" +
                        "window.dispatchEvent(new CustomEvent('onAndroid',{"+
                        "detail:'" + jsonString + "'" +
                        "}))" +
                        "})();",null);
            }
        });
    }

    /**
     * The answer arrives in onRequestPermissionsResult under LOCATION_CODE.
     */
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // LOCATION_CODE must stay distinct from RC_QRCODE_CAMERA; otherwise the camera request's
        // answer would be read as a location answer and never reach EasyPermissions. An empty
        // results array, as after an interrupted request, counts as denied.
        if (requestCode == LOCATION_CODE) {//定位申请权限回调
            AndroidResult result = new AndroidResult();
            result.type = "GeoLocation";
            result.error = results.length > 0 && results[0] == PERMISSION_GRANTED ? "appclient.ok.requestLocationPermission" : "appclient.error.requestLocationPermission";
            Gson gson = new Gson();
            final String jsonString = gson.toJson(result);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("(function() {" +
                            "window.dispatchEvent(new CustomEvent('onAndroid',{" +
                            "detail:'" + jsonString + "'" +
                            "}))" +
                            "})();", null);
                }
            });
        } else {
            // 保留其他权限回调
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, results, this);
        }
    }

    /** 申请相机等权限的消息请求码 */
    private static final int RC_QRCODE_CAMERA = ConstantUtil.REQUEST_CODE_QRCODE_PERMISSIONS;

    /**
     * EasyPermissions calls this method again once every permission under RC_QRCODE_CAMERA is
     * granted. It sends a request only when at least one of the five permissions is missing, and
     * passes the rationale text with it.
     */
    @AfterPermissionGranted(RC_QRCODE_CAMERA)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.scan_qrcode_need_permission),
                    RC_QRCODE_CAMERA, perms);
        }
    }

    // 获取当前位置
    public LocationClient mLocationClient = null;

    /**
     * Starts a single fix on a new client each call. The listener stops that client after the
     * first location, then posts lng, lat, alt and the location type code to the page as a
     * GeoLocation event.
     */
    public void getCurrentLocation() {
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                AndroidResult result = new AndroidResult();
                result.type = "GeoLocation";
                result.lng = bdLocation.getLongitude();
                result.lat = bdLocation.getLatitude();
                result.alt = bdLocation.getAltitude();
                result.geoResultCode = bdLocation.getLocType();
                Gson gson = new Gson();
                final String jsonString = gson.toJson(result);
                LogUtil.i(TAG, "获取地理位置：" + jsonString);

                mLocationClient.stop();

                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript("(function() {" +
                                "window.dispatchEvent(new CustomEvent('onAndroid',{" +
                                "detail:'" + jsonString + "'" +
                                "}))" +
                                "})();", null);
                    }
                });
            }
        });
        //声明定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度

        //设置返回经纬度坐标类型为百度经纬度坐标
        option.setCoorType("bd09ll");

        // A scan span of 0 means the listener fires once per start rather than periodically.
        option.setScanSpan(0);//设置发起定位请求的间隔，0代表单次定位

        option.setOpenGps(true);//设置使用gps

        option.setLocationNotify(true);//设置当GPS有效时输出GPS结果

        option.setIgnoreKillProcess(true);//设置在stop的时候不杀死定位进程

        option.SetIgnoreCacheException(true);

        // 3 * 60 * 1000 = 180000 ms, which is three minutes.
        option.setWifiCacheTimeOut(3*60*1000);//WiFi缓存有效期

        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果

        option.setNeedNewVersionRgc(true);//设置需要最新版本的地址信息

        mLocationClient.setLocOption(option);
        mLocationClient.start();//调用LocationClient的start()方法，便可发起定位请求
    }

    private void processScanResult(String scanCode) {
        LogUtil.e(TAG, ">>>>>>>scanCode：" + scanCode);

        AndroidResult result = new AndroidResult();
        result.type = "ScanCode";
        result.scanCode = scanCode;
        Gson gson = new Gson();
        // 放进JS单引号字符串前把反斜杠转义，页面得到的detail仍是原样的JSON
        final String jsonString = gson.toJson(result).replace("\\", "\\\\");
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("(function() {" +
                        "window.dispatchEvent(new CustomEvent('onAndroid',{"+
                        "detail:'" + jsonString + "'" +
                        "}))" +
                        "})();",null);
            }
        });
    }

    /**
     * Event types sent when the device Wi-Fi setup screen returns.
     */
    private String TYPE_SETUP_WIFI_CANCELLED = "setupWifiCancelled";
    private String TYPE_SETUP_WIFI_FINISHED = "setupWifiFinished";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_START_ZBAR_ACTIVITY) {
            // Cleared before branching, so the page can scan again whatever the outcome.
            mIsScanningCode = false;
            // Any result other than RESULT_OK, including back or a camera failure in ZBarActivity,
            // becomes a ScanCodeCancelled event. The SCAN_RESULT key must match
            // ZBarActivity.SCAN_RESULT.
            if (RESULT_OK == resultCode) {
                String scanCode = data.getStringExtra("SCAN_RESULT");
                processScanResult(scanCode);
            } else {
                cancelScanMsg();
            }
        }else if (requestCode == ConstantUtil.REQUEST_CODE_SET_UP){
            // Only RESULT_CODE_SET_UP_SUCCESSED counts as finished. Any other code, such as
            // RESULT_CANCELED after the back key, is reported as cancelled.
            if (resultCode == ConstantUtil.RESULT_CODE_SET_UP_SUCCESSED){
                setupWifiResult(TYPE_SETUP_WIFI_FINISHED);
            }else {
                setupWifiResult(TYPE_SETUP_WIFI_CANCELLED);
            }
        }else if (requestCode == ConstantUtil.OPEN_GPS){
            // Re-reads the GPS state instead of trusting resultCode, and shows the prompt again if
            // the service is still off.
            checkGps();
        }
    }

    private void setupWifiResult(final String type){
        AndroidResult result = new AndroidResult();
        result.type = type;
        Gson gson = new Gson();
        final String jsonString = gson.toJson(result);
        LogUtil.e(TAG, ">>>>>>>setupWifiResult  jsonString:" + jsonString);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("(function() {" +
                        "window.dispatchEvent(new CustomEvent('onAndroid',{"+
                        "detail:'" + jsonString + "'" +
                        "}))" +
                        "})();",null);
            }
        });
    }
    /**
     * Tells the page that the scanner closed without a code.
     */
    private void cancelScanMsg() {
        AndroidResult result = new AndroidResult();
        result.type = "ScanCodeCancelled";
        Gson gson = new Gson();
        final String jsonString = gson.toJson(result);
        LogUtil.e(TAG, "jsonString:" + jsonString);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("(function() {" +
                        "window.dispatchEvent(new CustomEvent('onAndroid',{"+
                        "detail:'" + jsonString + "'" +
                        "}))" +
                        "})();",null);
            }
        });
    }

    /**
     * Denials get no handling here; the next onStart asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms){

    }

    /**
     * 回传给网页的onAndroid事件内容，由Gson转成JSON，未赋值的字段不输出
     */
    static class AndroidResult {
        /**
         * Also carries success keys, for example appclient.ok.requestLocationPermission, despite
         * its name.
         */
        String type;
        String error;
        /**
         * Boxed so these fields stay null and are left out of non-location events.
         */
        Double lng;
        Double lat;
        Double alt;
        /**
         * The location type code that the location client reports for the fix.
         */
        Integer geoResultCode;
        String scanCode;
    }
}
