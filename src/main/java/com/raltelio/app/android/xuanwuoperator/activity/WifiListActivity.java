/*
 * Lists nearby 2.4 GHz access points from WifiManager scans and returns the tapped network's SSID
 * to the caller. getWifiList starts a system scan, empties the list and schedules two messages:
 * MSG_SCAN_WIFI after 1 s copies the current scan results into the list, and MSG_SCAN_OVER after
 * 10 s hides the refresh spinner. It runs on creation and on each pull-to-refresh, and it removes
 * pending messages first so repeated refreshes do not stack timers. Tapping an item cancels both
 * messages before finishing.
 */
package com.raltelio.app.android.xuanwuoperator.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raltelio.app.android.xuanwuoperator.BaseActivity;
import com.raltelio.app.android.xuanwuoperator.R;
import com.raltelio.app.android.xuanwuoperator.adapter.WifiListAdapter;
import com.raltelio.app.android.xuanwuoperator.util.LogUtil;
import com.raltelio.app.android.xuanwuoperator.wifi_util.WifiManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * WIFI列表页面
 *
 */
public class WifiListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows nearby 2.4 GHz networks. Tapping one finishes with result
     * AddDeviceActivity.MSG_RESULT_CODE and the chosen "SSID".
     */
    private String TAG = getClass().getSimpleName();//标签
    private ListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private List<ScanResult> mWifiList;
    private WifiListAdapter mWifiListAdapter;
    private WifiManager mWifiManager;

    private static final int MSG_SCAN_WIFI = 100;//扫描
    private static final int MSG_SCAN_OVER = 101;//扫描完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        initView();
    }

    private void initView() {
        mListView = findViewById(R.id.lv_wifi_list);
        mWifiList = new ArrayList<>();
        mWifiListAdapter = new WifiListAdapter(this, mWifiList);
        mListView.setAdapter(mWifiListAdapter);
        mSwipeLayout = findViewById(R.id.swipeLayout);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.wifi_list));
        findViewById(R.id.tv_back).setOnClickListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        mSwipeLayout.setSize(SwipeRefreshLayout.LARGE);
        mSwipeLayout.setProgressBackgroundColor(R.color.swipe_background_color);
        mSwipeLayout.setProgressViewEndTarget(true, 120);
        // The spinner shows at once. It is cleared by MSG_SCAN_OVER or by tapping an item.
        mSwipeLayout.setRefreshing(true);
        // These two posts are removed right away by the getWifiList call at the end of initView,
        // which posts the same pair again. Because getWifiList also sets mWifiManager, the handler
        // never reads it before it is assigned.
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_OVER, 10 * 1000);
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_WIFI, 1000);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.i(TAG, "onRefresh.......");
                getWifiList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHandler.removeMessages(MSG_SCAN_OVER);
                mHandler.removeMessages(MSG_SCAN_WIFI);
                mSwipeLayout.setRefreshing(false);
                // position indexes mWifiList directly because that list backs the adapter.
                String ssid = mWifiList.get(position).SSID;
                // The Intent is only returned as result data. Nothing starts AddDeviceActivity
                // here.
                Intent intent = new Intent(getBaseContext(), AddDeviceActivity.class);
                intent.putExtra("SSID", ssid);
                setResult(AddDeviceActivity.MSG_RESULT_CODE, intent);
                finish();
            }
        });
        getWifiList();
    }

    public void addScanResult(ScanResult scanResult) {
        // Networks with a null or empty SSID are not listed, so nothing blank can be returned.
        if (scanResult.SSID != null && scanResult.SSID.length() > 0) {
            mWifiList.add(scanResult);
        }
    }

    private void getWifiList() {
        // Removing the pending pair first means a refresh replaces the timers rather than adding a
        // second set.
        mHandler.removeMessages(MSG_SCAN_OVER);
        mHandler.removeMessages(MSG_SCAN_WIFI);
        mWifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager.startScan();
        // Cleared after startScan, so the list starts empty and is filled once, by the single
        // MSG_SCAN_WIFI a second later, from whatever results the system holds then.
        mWifiList.clear();
        mWifiListAdapter.notifyDataSetChanged();
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_OVER, 10 * 1000);
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_WIFI, 1000);
    }


    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_WIFI: {
                    // One pass per refresh: MSG_SCAN_WIFI does not post itself again, so results
                    // arriving after this second are not shown until the next pull.
                    List<ScanResult> list = mWifiManager.getScanResults();
                    for (int i = 0; i < list.size(); i++) {
                        ScanResult scanResult = list.get(i);
                        if (WifiManagerUtil.is24GHzWifi(scanResult.frequency)) {
                            // Deduplicates by BSSID against everything already listed, including
                            // entries added earlier in this pass. If the list holds A and B and
                            // the scan returns A and C, only C is appended. Two access points with
                            // the same SSID but different BSSIDs both appear.
                            if (mWifiList.size() > 0) {
                                boolean isExistence = false;
                                for (int j = 0; j < mWifiList.size(); j++) {
                                    ScanResult item = mWifiList.get(j);
                                    LogUtil.e(TAG, "  bssid:" + item.BSSID + "  ssid:" + item.SSID);
                                    if (scanResult.BSSID.equals(item.BSSID)) {
                                        isExistence = true;
                                    }
                                }
                                if (!isExistence) {
                                    addScanResult(scanResult);
                                }
                            } else {
                                addScanResult(scanResult);
                            }
                            LogUtil.e(TAG, " scan SSID:" + scanResult.SSID);
                        }
                    }
                    mWifiListAdapter.notifyDataSetChanged();
                }
                break;
                case MSG_SCAN_OVER: {
                    // Only stops the spinner. The list keeps what MSG_SCAN_WIFI added.
                    mSwipeLayout.setRefreshing(false);
                }
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            // Finishes without setResult, so the caller gets the default RESULT_CANCELED and no
            // SSID.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending scan messages so they cannot run against a destroyed activity.
        mHandler.removeMessages(MSG_SCAN_OVER);
        mHandler.removeMessages(MSG_SCAN_WIFI);
    }
}
