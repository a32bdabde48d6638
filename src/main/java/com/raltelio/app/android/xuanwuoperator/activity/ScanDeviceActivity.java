/*
 * Polls Wi-Fi scan results once a second for an access point whose SSID maps to the serial number
 * of the device passed in, then hands that network to AddDeviceActivity and passes its outcome
 * back to this screen's caller. initData starts the scan and posts the first MSG_SCANNING_WIFI
 * message. Each message lowers mTimerNumber and posts the next one until a match is found or the
 * counter reaches zero, when a retry or go-back dialog appears. rescanDevice resets the counter
 * and restarts the loop, both from that dialog and from a retry result. onDestroy removes any
 * pending message.
 */
package com.raltelio.app.android.xuanwuoperator.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltelio.app.android.xuanwuoperator.BaseActivity;
import com.raltelio.app.android.xuanwuoperator.R;
import com.raltelio.app.android.xuanwuoperator.adapter.WifiListAdapter;
import com.raltelio.app.android.xuanwuoperator.model.DeviceInfo;
import com.raltelio.app.android.xuanwuoperator.util.ConstantUtil;
import com.raltelio.app.android.xuanwuoperator.util.DialogUtil;
import com.raltelio.app.android.xuanwuoperator.util.LogUtil;
import com.raltelio.app.android.xuanwuoperator.util.SharepreferencePlus;
import com.raltelio.app.android.xuanwuoperator.util.UtilMethod;
import com.raltelio.app.android.xuanwuoperator.wifi_util.WifiListInterface;
import com.raltelio.app.android.xuanwuoperator.wifi_util.WifiManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Waits for a Wi-Fi access point whose SSID yields the serial number of the device passed in
 * "device_info", then opens AddDeviceActivity with request code REQUEST_CODE_SCAN_SET_UP. It
 * polls once per second until found or timed out.
 */
public class ScanDeviceActivity extends BaseActivity implements View.OnClickListener,WifiListInterface {
    private String TAG = getClass().getSimpleName();
    private ListView mDeviceListView;
    private List<ScanResult> mScanResultList;
    private WifiListAdapter mWifiListAdapter;
    private WifiManagerUtil mWifiManagerUtil;
    /**
     * Overwritten in initView by the stored KEY_TARGET_SSID value. Matching in the handler goes
     * through UtilMethod.getDeviceSN rather than this string.
     */
    private String mTargetStr = ConstantUtil.DEF_SSID;
    private TextView mStatus;
    private DeviceInfo mDeviceInfo;
    private final int MSG_SCANNING_WIFI = 101;
    /**
     * Number of polling messages per scan round. With 15 the counter shows 14 down to 1 over 14
     * checks, and the 15th message, about 15 s after the start, hits zero and shows the timeout
     * dialog.
     */
    private int mTimerNumberMax = 15;
    private int mTimerNumber = mTimerNumberMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);
        initView();
        initData();
    }

    private void initView() {
        mDeviceListView = findViewById(R.id.lv_scan_wifi_list);
        mScanResultList = new ArrayList<>();
        mWifiListAdapter = new WifiListAdapter(this, mScanResultList);
        mDeviceListView.setAdapter(mWifiListAdapter);
        // The activity is both context and WifiListInterface listener, but scanOver is empty, so
        // results are read only by polling getScanResult in the handler.
        mWifiManagerUtil = new WifiManagerUtil(this, this);
        mStatus = findViewById(R.id.tv_scan_status);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // A stored KEY_TARGET_SSID value overrides the DEF_SSID default.
        mTargetStr = SharepreferencePlus.getInstance(this).getString(ConstantUtil.KEY_TARGET_SSID, ConstantUtil.DEF_SSID);
        LogUtil.e(TAG, "mTargetStr:" + mTargetStr);
    }

    private void initData() {
        DialogUtil.mDialogUitl = null;
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        }
        // Polling starts only with a device serial to compare against, so later code that reads
        // mDeviceInfo (the handler and rescanDevice) runs only after this check has passed.
        if (mDeviceInfo != null && mDeviceInfo.getmDeviceSN() != null) {
            mWifiManagerUtil.startScanWifi();
            mHandler.sendEmptyMessageDelayed(MSG_SCANNING_WIFI, 1000);
        } else {
            // With no device info the only button is go back, and its cancelClick still asks for
            // confirmation through onBackPressed.
            DialogUtil.getInstance(this).showDialog(getString(R.string.incomplete_equipment_information), null, cancelClick, null, getString(R.string.go_back));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from AddDeviceActivity: RESULT_CODE_SCAN_SET_UP_SUCCESSED finishes with
        // RESULT_CODE_SET_UP_SUCCESSED for the caller, RESULT_CODE_SCAN_SET_UP_CANCEL finishes with
        // RESULT_CODE_SET_UP_CANCEL, and RESULT_CODE_SCAN_SET_UP_RETRY restarts the scan. Other
        // codes leave the screen idle, because polling was stopped on the match.
        if (requestCode == ConstantUtil.REQUEST_CODE_SCAN_SET_UP) {
            if (resultCode == ConstantUtil.RESULT_CODE_SCAN_SET_UP_SUCCESSED) {
                setResult(ConstantUtil.RESULT_CODE_SET_UP_SUCCESSED, new Intent());
                finish();
            } else if (resultCode == ConstantUtil.RESULT_CODE_SCAN_SET_UP_CANCEL) {
                interruptSetup();
            } else if (resultCode == ConstantUtil.RESULT_CODE_SCAN_SET_UP_RETRY) {
                rescanDevice();
            }
        }
    }

    /**
     * Result RESULT_CODE_SET_UP_CANCEL is what every path out of this screen sends, except success
     * after configuration.
     */
    private void interruptSetup() {
        setResult(ConstantUtil.RESULT_CODE_SET_UP_CANCEL, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            // The on-screen back label asks the same confirmation as the system back key.
            DialogUtil.getInstance(this).showDialog(getString(R.string.are_you_sure), backClick, dismissClick, getString(R.string.sure), getString(R.string.cancel));
        }
    }

    /**
     * Created on the main thread by the field initializer, so messages are handled on the UI
     * thread and may touch views. Each handled MSG_SCANNING_WIFI either posts the next one, hands
     * off on a match, or shows the timeout dialog, so at most one is pending.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_SCANNING_WIFI: {
                    mTimerNumber--;
                    if (mTimerNumber != 0) {
                        mStatus.setText(getString(R.string.scanning) + mTimerNumber);
                        boolean isFind = false;
                        for (int i = 0; i < mWifiManagerUtil.getScanResult().size(); i++) {
                            ScanResult scanResult = mWifiManagerUtil.getScanResult().get(i);
                            // Shorter SSIDs are skipped before UtilMethod.getDeviceSN is called,
                            // and a null serial from it counts as no match.
                            if(scanResult.SSID.length()>=UtilMethod.ssid_length){
                             String sn = UtilMethod.getDeviceSN(scanResult.SSID);
                             if(sn!=null&&sn.equals(mDeviceInfo.getmDeviceSN())){
                                 isFind = true;
                                 // Stops polling before leaving for AddDeviceActivity. Only a
                                 // retry result restarts it, through rescanDevice.
                                 mHandler.removeMessages(MSG_SCANNING_WIFI);
                                //获取设备信息 去配网
                                 Intent intent = new Intent(ScanDeviceActivity.this, AddDeviceActivity.class);
                                 // Security type sent to AddDeviceActivity: 3 if capabilities
                                 // contain "WPA", else 2 for "WEP", else 1. "WPA" is tested first,
                                 // so "[WPA2-PSK-CCMP][ESS]" gives 3 and a network listing both
                                 // gives 3 as well.
                                 int type = 1;
                                 if (scanResult.capabilities.contains("WPA")) {
                                     type = 3;
                                 } else if (scanResult.capabilities.contains("WEP")) {
                                     type = 2;
                                 }
                                 intent.putExtra("SSID", scanResult.SSID);
                                 intent.putExtra("type", type);
                                 intent.putExtra("device_info", mDeviceInfo);
                                 DialogUtil.mDialogUitl = null;
                                 startActivityForResult(intent, ConstantUtil.REQUEST_CODE_SCAN_SET_UP);
                                 // Leaves the scan loop at the first matching access point. isFind
                                 // is then true, so no next poll is posted.
                                 break;
                             }

                            }
                        }
                        if (!isFind) {
                            mWifiListAdapter.notifyDataSetChanged();
                            mHandler.sendEmptyMessageDelayed(MSG_SCANNING_WIFI, 1000);
                        }
                    } else {
                        // Resets the counter for a later round. rescanDevice also resets it before
                        // posting.
                        mTimerNumber = mTimerNumberMax;
                        mStatus.setText(getString(R.string.scan_time_out));
                        // Try again (sureClick) restarts scanning. Go back (cancelClick) leads to
                        // the exit confirmation.
                        DialogUtil.getInstance(ScanDeviceActivity.this).showDialog(getString(R.string.scan_empty), sureClick, cancelClick, getString(R.string.try_again), getString(R.string.go_back));
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back never finishes directly. Only confirming (backClick) leaves, with result
        // RESULT_CODE_SET_UP_CANCEL.
        DialogUtil.getInstance(this).showDialog(getString(R.string.are_you_sure), backClick, dismissClick, getString(R.string.sure), getString(R.string.cancel));
    }

    @Override
    public void scanOver() {

    }

    View.OnClickListener sureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtil.getInstance(ScanDeviceActivity.this).dismissDialog();
            // Restarts the countdown from mTimerNumberMax with a fresh scan.
            rescanDevice();
        }
    };

    View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtil.getInstance(ScanDeviceActivity.this).dismissDialog();
            // Goes through onBackPressed, so leaving takes a second confirmation in the "are you
            // sure" dialog.
            onBackPressed();
        }
    };

    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogUtil.getInstance(ScanDeviceActivity.this).dismissDialog();
            // Confirmed exit, so the caller receives RESULT_CODE_SET_UP_CANCEL.
            interruptSetup();
        }
    };

    View.OnClickListener dismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only closes the dialog. A countdown already running keeps going because the handler
            // is not touched.
            DialogUtil.getInstance(ScanDeviceActivity.this).dismissDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.mDialogUitl = null;
        // Without this a pending poll could fire after destroy, update mStatus and open
        // AddDeviceActivity or a dialog.
        mHandler.removeMessages(MSG_SCANNING_WIFI);
    }

    private void rescanDevice() {
        mStatus.setText(getString(R.string.scanning));
        // Empties the adapter's backing list before a new round.
        mScanResultList.clear();
        mWifiListAdapter.notifyDataSetChanged();
        LogUtil.e(TAG," 设备SN：" + mDeviceInfo.getmDeviceSN());
        mWifiManagerUtil.startScanWifi();
        mTimerNumber = mTimerNumberMax;
        // Like initData, the first check waits one second after startScanWifi.
        mHandler.sendEmptyMessageDelayed(MSG_SCANNING_WIFI, 1000);
    }

}
