/*
 * Provisions a device in four stages: join the device's own Wi-Fi hotspot, send it the home
 * network credentials and MQTT settings as an encrypted JSON datagram, wait for its reply, then
 * poll an HTTP endpoint until the device reports online. The stages are driven by mHandler
 * messages on the main thread, with delays and timeouts between them. Once the hotspot is joined,
 * two worker threads share mSocket: one resends the payload every 800 ms and the other waits for a
 * reply. They run only while the mSendData flag is set, and clearing it stops both. The activity
 * ends by returning a success, retry or cancel result code to its caller. initIV must have read
 * deviceType, proVer and IV from the hotspot SSID before any payload is sent.
 */
package com.raltelio.app.android.xuanwuoperator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.raltelio.app.android.xuanwuoperator.BaseActivity;
import com.raltelio.app.android.xuanwuoperator.R;
import com.raltelio.app.android.xuanwuoperator.model.DeviceInfo;
import com.raltelio.app.android.xuanwuoperator.util.AES2;
import com.raltelio.app.android.xuanwuoperator.util.ConstantUtil;
import com.raltelio.app.android.xuanwuoperator.util.DialogUtil;
import com.raltelio.app.android.xuanwuoperator.util.LoadProgressDialog;
import com.raltelio.app.android.xuanwuoperator.util.LogUtil;
import com.raltelio.app.android.xuanwuoperator.util.SharepreferencePlus;
import com.raltelio.app.android.xuanwuoperator.util.UtilMethod;
import com.raltelio.app.android.xuanwuoperator.wifi_util.WifiListInterface;
import com.raltelio.app.android.xuanwuoperator.wifi_util.WifiManagerUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener, WifiListInterface {
    private String TAG = getClass().getSimpleName();
    private WifiManagerUtil mWifiManagerUtil;
    /**
     * Status log built up line by line: upDateStatusView appends each message and shows the whole
     * text in mTvStatus.
     */
    private StringBuffer mBufWifiStatus;

    private TextView mTvTitle, mTvConfigStatus;
    private TextView mTvStatus;
    private EditText mEtSSID;
    private EditText mEtPWD;
    private ImageView mSeePwdIv;
    private LinearLayout ll_connectting, ll_start_connect;
    /**
     * Name of the device hotspot, taken from the intent; initIV parses fields out of it and
     * startConnect joins it.
     */
    private String SSID;

    /**
     * Hotspot password, read from preferences in getWifiInfo and passed to addNetWork together
     * with SSID.
     */
    private String PWD;
    /**
     * Network type for addNetWork; it defaults to 1 when the intent has no "type" extra.
     */
    private int mType;
    private AES2 mAES;
    private String mTargetIP;
    private String mTargetPort;

    private DatagramSocket mSocket;
    private InetAddress mAddress;
    /**
     * Supplies the MQTT fields for the payload and the URL and token for the online check.
     */
    DeviceInfo mDeviceInfo;
    /**
     * Counter for the eye icon: an even value shows the password and an odd value hides it. It
     * starts at 1, so the first tap reveals the password.
     */
    private int see_pwd_number = 1;
    /**
     * Milliseconds allowed from pressing connect until the device replies over UDP.
     */
    public static final int timeOut = 20000;
    /**
     * Milliseconds allowed for the device to report online after it replied.
     */
    public static final int OnLineTimeOut = 60000;
    /**
     * Milliseconds between online checks, and the delay before the first check.
     */
    public static final int CheckOnLineTimeSpace = 3000;
    private String deviceType = "";
    private String proVer = "";
    private String deviceId = "1223444";
    private String location = "北京市海淀区";
    /**
     * Passed as the second argument to every encrypt and decrypt call; initIV builds it from the
     * SSID.
     */
    private byte[] IV;
    /**
     * Home network credentials that are sent to the device, as opposed to SSID and PWD, which are
     * for its hotspot.
     */
    private String mSendSSID, mSendPWD;
    private String deviceSN = "";
    /**
     * Loop condition for both socket threads. sendDataSuccess, the connect timeout and onDestroy
     * clear it, which stops both loops.
     */
    private boolean mSendData = true;
    LoadProgressDialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        initView();
    }

    private void initView() {
        mBufWifiStatus = new StringBuffer();
        mBufWifiStatus.append(getString(R.string.connect_status) + "\n");
        findViewById(R.id.tv_rescan).setVisibility(View.GONE);

        findViewById(R.id.tv_back).setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.connect_device));
        mTvStatus = findViewById(R.id.tv_connect_status);
        mTvStatus.setText(mBufWifiStatus.toString());
        mEtSSID = findViewById(R.id.etSSID);
        mEtPWD = findViewById(R.id.etPassword);
        mSeePwdIv = findViewById(R.id.iv_see_pwd);
        ll_start_connect = findViewById(R.id.ll_start_connect);
        ll_connectting = findViewById(R.id.ll_connectting);
        mTvConfigStatus = findViewById(R.id.tv_configure_status);
        findViewById(R.id.btnConnect).setOnClickListener(this);
        mSeePwdIv.setOnClickListener(this);
        findViewById(R.id.iv_change_wifi).setOnClickListener(this);
        // The device_info extra must be present, because the sender thread and MSG_START_MQTT
        // dereference mDeviceInfo without a null check.
        Intent intent = getIntent();
        if (intent != null) {
            SSID = intent.getStringExtra("SSID");
            mType = intent.getIntExtra("type", 1);

            mDeviceInfo = (DeviceInfo) intent.getSerializableExtra("device_info");
        } else {
            Toast.makeText(this, getString(R.string.no_ssid_cant_connect), Toast.LENGTH_SHORT).show();
            finish();
        }
        mWifiManagerUtil = new WifiManagerUtil(this, this);
        mLoadDialog = new LoadProgressDialog(this, getString(R.string.connectting_device));
        // getWifiInfo must run after the views are bound, since it fills mEtSSID and mEtPWD.
        getWifiInfo();
        initIV();
        mEtSSID.setOnClickListener(this);
    }

    private void initIV() {
        mAES = new AES2();
        // Parsing is skipped when the SSID is shorter than UtilMethod.ssid_length. deviceType,
        // proVer and IV then keep their defaults.
        if (SSID.length() < UtilMethod.ssid_length) {
            Toast.makeText(this, getString(R.string.ssid_length_not_enough), Toast.LENGTH_SHORT).show();
            return;
        }
        // Fixed positions in the SSID: characters 6–9 give deviceType, 10–11 give proVer, 18–25
        // give the SN, and 14–17 are used only inside IV.
        deviceType = SSID.substring(6, 10);//设备型号
        proVer = SSID.substring(10, 12);//协议版本
        deviceSN = SSID.substring(18, 26);//设备SN
        // With ASCII characters the IV is 4 + 4 + 8 = 16 bytes, made of the type, characters 14–17
        // and the SN.
        IV = (deviceType + SSID.substring(14, 18) + deviceSN).getBytes();
        // deviceSN is reassigned after IV is built, so IV holds only the 8-character SN and
        // deviceSN becomes the 12-character type-plus-SN.
        deviceSN = deviceType + deviceSN;
        ConstantUtil.mMqttUser = SharepreferencePlus.getInstance(getBaseContext()).getString(ConstantUtil.KEY_MQTT_USERNAME, ConstantUtil.DEF_MQTT_USERNAME);
    }

    void getWifiInfo() {
        mSendSSID = SharepreferencePlus.getInstance(getBaseContext()).getString(ConstantUtil.KEY_CONNECT_SSID, "");
        mSendPWD = SharepreferencePlus.getInstance(getBaseContext()).getString(ConstantUtil.KEY_CONNECT_PWD, "");
        // With no saved SSID, the current network is offered only if it runs on 2.4 GHz; otherwise
        // the field stays empty. A saved SSID also restores its saved password.
        if (mSendSSID.equals("")) {
            if (WifiManagerUtil.is24GHzWifi(mWifiManagerUtil.getWifiInfo().getFrequency())) {
                // Android reports the SSID of a connected network wrapped in double quotes, so the
                // quotes are stripped before display.
                mSendSSID = mWifiManagerUtil.getWifiInfo().getSSID().replace("\"", "");
            }
        } else {
            mEtPWD.setText(mSendPWD);
        }
        LogUtil.e(TAG, "strSSid:" + mSendSSID);
        mEtSSID.setText(mSendSSID);

        PWD = SharepreferencePlus.getInstance(getBaseContext()).getString(ConstantUtil.KEY_TARGET_PWD, "");
        // The target IP and port fall back to ConstantUtil defaults. The same port is used both to
        // bind the local socket and as the destination port.
        mTargetIP = SharepreferencePlus.getInstance(getBaseContext()).getString(ConstantUtil.KEY_TARGET_IP, ConstantUtil.TARGET_IP);
        mTargetPort = SharepreferencePlus.getInstance(getBaseContext()).getString(ConstantUtil.KEY_TARGET_PORT, ConstantUtil.TARGET_PORT);
    }

    /**
     * 更新wifi信息内容
     **/
    private void upDateStatusView(final String content) {
        // Appending can happen on a worker thread; only the view updates are posted to the UI
        // thread.
        mBufWifiStatus.append(content + "\n");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvStatus.setText(mBufWifiStatus.toString());
                mTvConfigStatus.setText(content);
            }
        });

    }

    /**
     * 连接wifi成功后，开启发送和接收数据的线程
     **/
    private void startSendReceiveThread() {
        try {
            // Binds locally to the target port, so replies the device sends to that port reach
            // this socket. A port that is already bound throws here and ends up in the catch
            // below.
            mSocket = new DatagramSocket(Integer.parseInt(mTargetPort));
            mSocket.setBroadcast(true);
            mAddress = InetAddress.getByName(mTargetIP);
            // The flag is set again before the threads start, so a retry after a timeout can loop
            // again.
            mSendData = true;
            new Thread(recvRunnable).start();
            new Thread(sendRunnable).start();
        } catch (Exception e) {
            e.printStackTrace();
            // 端口绑定等失败时不再等待，直接提示连接超时，可以重试
            mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
            mHandler.sendEmptyMessage(MSG_CONNECT_TIME_OUT);
        }
    }

    /**
     * Called on the receiver thread with the device's "result" value. A nonzero code is only
     * reported in the status, and the online check is still scheduled.
     */
    private void sendDataSuccess(int code) {
        if (code == 0) {
            upDateStatusView(getString(R.string.receive_set_info));
        } else {
            upDateStatusView(getString(R.string.config_info_send_failed) + code);
        }
        mLoadDialog.dismiss();
        // Clearing the flag ends both socket loops after their current iteration.
        mSendData = false;
        LogUtil.e(TAG, ">>>>>>>sendDataSuccess>>>>>>>>>>");
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        mHandler.removeMessages(MSG_CHECK_ONLINE_TIME_OUT);
        // The first online check runs 3 s from now, and the 60 s online deadline starts now.
        // getResult keeps polling only while that deadline message is still pending.
        mHandler.sendEmptyMessageDelayed(MSG_START_MQTT, CheckOnLineTimeSpace);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ONLINE_TIME_OUT, OnLineTimeOut);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a WifiListActivity result with MSG_RESULT_CODE and data changes the SSID field.
        // SSID itself, the device hotspot, is not touched.
        if (requestCode == REQUEST_CODE && resultCode == MSG_RESULT_CODE && data != null) {
            String SSID = data.getStringExtra("SSID");
            mEtSSID.setText("" + SSID);
        }
    }

    /**
     * REQUEST_CODE and MSG_RESULT_CODE pair up for the network picker. MSG_START_MQTT is a handler
     * message id like the ones below.
     */
    public static final int REQUEST_CODE = 10;
    public static final int MSG_RESULT_CODE = 11;
    public static final int MSG_START_MQTT = 12;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // The back arrow asks for confirmation; confirming takes the backClick path, which
                // ends with the cancel result.
                DialogUtil.getInstance(this).showDialog(getString(R.string.are_you_sure), backClick, dismissClick, getString(R.string.sure), getString(R.string.cancel));
                break;
            case R.id.btnConnect:
                startConnect();
                break;
            case R.id.iv_see_pwd:
                see_pwd_number++;
                if (see_pwd_number % 2 == 0) {
                    mSeePwdIv.setImageResource(R.drawable.img_eye_open);
                    mEtPWD.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mEtPWD.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mSeePwdIv.setImageResource(R.drawable.img_eye_close);
                }
                break;
            case R.id.iv_change_wifi:
                // The chosen network comes back through onActivityResult.
                Intent intent = new Intent(this, WifiListActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    private void interruptSetup() {
        // Tells the caller the setup was abandoned, so it can tell this apart from success and
        // retry.
        setResult(ConstantUtil.RESULT_CODE_SCAN_SET_UP_CANCEL, new Intent());
        finish();
    }

    private void startConnect() {
        mSendSSID = mEtSSID.getText().toString();
        mSendPWD = mEtPWD.getText().toString();
        // An empty network name stops the flow with a prompt. An empty password continues and is
        // sent as "".
        if (mSendSSID == null || !(mSendSSID.length() > 0)) {
            DialogUtil.getInstance(this).showDialog(getString(R.string.please_input_wifi_name), sureClick, null, getString(R.string.sure), null);
            return;
        }
        if (mSendPWD == null || !(mSendPWD.length() > 0)) {
            mSendPWD = "";
        }
        ll_connectting.setVisibility(View.VISIBLE);
        ll_start_connect.setVisibility(View.GONE);
        // The entered credentials are saved so getWifiInfo can fill them in next time.
        SharepreferencePlus.getInstance(getBaseContext()).saveColume(ConstantUtil.KEY_CONNECT_SSID, mSendSSID);
        SharepreferencePlus.getInstance(getBaseContext()).saveColume(ConstantUtil.KEY_CONNECT_PWD, mSendPWD);
        mLoadDialog.show();
        // Removing first means repeated retries leave exactly one pending timeout.
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIME_OUT, timeOut);
        // Joins the device hotspot, not the home network typed by the user. On success the first
        // connection check runs 1 s later.
        if (mWifiManagerUtil.addNetWork(SSID, PWD, mType)) {
            mHandler.sendEmptyMessageDelayed(MSG_CONNECTINFO, 1000);
        } else {
            // On failure the 20 s timeout stays scheduled, so the retry dialog still appears when
            // it fires.
            upDateStatusView(getString(R.string.start_connect) + " " + SSID + " " + getString(R.string.start_connect_failed));
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void scanOver() {

    }

    public static final int MSG_DISSMISS = 100;
    public static final int MSG_CONNECTINFO = 101;
    public static final int MSG_CONNECT_TIME_OUT = 102;
    public static final int MSG_CHECK_ONLINE_TIME_OUT = 103;

    /**
     * The handler is created on the main thread, so every message below runs there even when a
     * worker thread sends it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_CONNECT_TIME_OUT:
                    // Stops the once-per-second connection polling so it cannot start the threads
                    // after the timeout.
                    mHandler.removeMessages(MSG_CONNECTINFO);
                    mLoadDialog.dismiss();
                    // Closing the socket also wakes a receiver thread blocked in receive with an
                    // exception, which ends that thread.
                    mSendData = false;
                    // 关闭套接字，重试时端口可以再次绑定
                    DatagramSocket socket = mSocket;
                    if (socket != null) {
                        socket.close();
                    }
                    DialogUtil.getInstance(AddDeviceActivity.this).showDialog(getString(R.string.connect_time_out), retryClick, cancelClick, getString(R.string.try_again), getString(R.string.cancel));
                    break;
                case MSG_CHECK_ONLINE_TIME_OUT:
                    // Stops any further online checks before the dialog offers to redo the whole
                    // setup.
                    mHandler.removeMessages(MSG_START_MQTT);
                    DialogUtil.getInstance(AddDeviceActivity.this).showDialog(getString(R.string.online_time_out_try_again), reSetClick, cancelClick, getString(R.string.reseted_wifi), getString(R.string.cancel));
                    break;
                case MSG_START_MQTT:
                    getResult(mDeviceInfo.getmCheckDeviceOnlineUrl(), mDeviceInfo.getmCheckDeviceOnlineUrlHeaderToken());
                    break;
                case MSG_CONNECTINFO:
                    // Polls each second until both checks below pass, and stops only when they
                    // pass or the connect timeout removes this message.
                    String currentSSID = mWifiManagerUtil.getWifiInfo().getSSID().replace("\"", "");
                    String currentIP = UtilMethod.getIpAddress(mWifiManagerUtil.getWifiInfo().getIpAddress());
                    LogUtil.i(TAG, "currentSSID:" + currentSSID + " currentIP:" + currentIP);
                    // connected once the device hotspot is joined and our IP shares its subnet prefix
                    if (currentSSID.equals(SSID) && currentIP.contains(mTargetIP.substring(0, 9))) {
                        upDateStatusView(getString(R.string.already_connected_wifi) + "\n" + currentSSID);
                        startSendReceiveThread();
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECTINFO, 1000);
                    }
                    break;
                case MSG_DISSMISS:
                    mLoadDialog.dismiss();
                    break;
            }
        }
    };

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.getInstance(AddDeviceActivity.this).dismissDialog();
            // Runs the whole flow again: saves the fields, re-arms the 20 s timeout and rejoins
            // the hotspot.
            startConnect();
        }
    };
    View.OnClickListener reSetClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.getInstance(AddDeviceActivity.this).dismissDialog();
            // Gives the caller a distinct retry code instead of repeating the join here.
            setResult(ConstantUtil.RESULT_CODE_SCAN_SET_UP_RETRY, new Intent());
            finish();
        }
    };
    View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            interruptSetup();
        }
    };
    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            // The payload carries the home network credentials, the protocol and device type
            // parsed from the SSID, and the MQTT, city and time-zone settings.
            JSONObject obj = new JSONObject();
            obj.put("ssid", mSendSSID);
            obj.put("pwd", mSendPWD);
            obj.put("proVer", proVer);
            obj.put("deviceType", deviceType);
            obj.put("mqttServer", mDeviceInfo.getmDeviceMqttUrl());
            obj.put("mqttUser", mDeviceInfo.getmDeviceMqttUser());
            obj.put("mqttPwd", mDeviceInfo.getmDeviceMqttPwd());
            obj.put("city_code", mDeviceInfo.getmDeviceCityCode());
            obj.put("time_zone", mDeviceInfo.getmDeviceTimeZone());
            String strInfo = obj.toJSONString();
            try {
                // The JSON is encrypted once as UTF-8 bytes, and the same packet is reused for
                // every send.
                byte[] normalCmd = mAES.encrypt(strInfo.getBytes("UTF-8"), IV);
                DatagramPacket sendPacket = new DatagramPacket(normalCmd, normalCmd.length);
                sendPacket.setAddress(mAddress);
                sendPacket.setPort(Integer.parseInt(mTargetPort));

                // Keeps resending every 800 ms until the reply, the timeout or onDestroy clears
                // the flag.
                while (mSendData) {
                    mSocket.send(sendPacket);
                    Thread.sleep(800);
                }
                // Closes the shared socket once the loop ends, which also unblocks a receiver
                // still waiting in receive.
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("发送线程", "" + e);
            }
        }

    };

    private Runnable recvRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // A datagram longer than 128 bytes is cut to the buffer size on receipt.
                byte[] recvBuff = new byte[128];
                DatagramPacket recvPacket = new DatagramPacket(recvBuff, 128);
                recvPacket.setAddress(mAddress);
                recvPacket.setPort(Integer.parseInt(mTargetPort));
                while (mSendData) {
                    // Blocks until a datagram arrives. Closing the socket from another thread
                    // throws here and exits through the outer catch.
                    mSocket.receive(recvPacket);
                    int revLength = recvPacket.getLength();
                    byte[] received = new byte[revLength];

                    // Copies only the received length, because the reused buffer can still hold
                    // bytes from an earlier, longer packet.
                    for (int j = 0; j < revLength; j++) {
                        received[j] = recvPacket.getData()[j];
                    }
                    byte[] decrypted = mAES.decrypt(received, IV);
                    String re = new String(decrypted);
                    LogUtil.e("recv", "收到消息解密后:" + re);
                    try {
                        JSONObject paraData = JSONObject.parseObject(re);
                        // Replies that fail to decrypt into JSON, or that have no "result" key,
                        // are skipped, and the loop waits for the next packet.
                        if (paraData.containsKey("result")) {
                            int result = paraData.getIntValue("result");
                            sendDataSuccess(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("接收线程", "" + e);
            }
        }
    };
    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.getInstance(AddDeviceActivity.this).dismissDialog();
            interruptSetup();
        }
    };
    View.OnClickListener dismissClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.getInstance(AddDeviceActivity.this).dismissDialog();
        }
    };
    View.OnClickListener sureClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogUtil.getInstance(AddDeviceActivity.this).dismissDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared DialogUtil instance kept in its static field.
        DialogUtil.mDialogUitl = null;
        // 停止收发线程和待处理的消息，超时不会在已关闭的页面上弹框
        mSendData = false;
        // Removes every pending message, including the online deadline. Any HTTP callback still in
        // flight then finds hasMessages false and stops polling.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void getResult(String url, String token) {
        // Each check builds a new client and sends an asynchronous GET with the token header. The
        // callbacks run off the main thread and only post handler messages or finish.
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("x-xuanwu-token", token)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, ">>>>>>>>>>>>>>>onFailure:" + e.getMessage());
                // 上线超时后（或页面关闭后）不再查询
                if (mHandler.hasMessages(MSG_CHECK_ONLINE_TIME_OUT)) {
                    mHandler.sendEmptyMessageDelayed(MSG_START_MQTT, CheckOnLineTimeSpace);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String re = response.body().string();
                LogUtil.e(TAG, ">>>>>>>>>>>>>>>onlineCheck re:" + re);
                // Any response body containing "yes" counts as online. Anything else schedules
                // another check only while the 60 s deadline is still pending.
                if (re.contains("yes")) {
                    mHandler.removeMessages(MSG_START_MQTT);
                    mHandler.removeMessages(MSG_CHECK_ONLINE_TIME_OUT);
                    setUpWifiFinished();
                } else if (mHandler.hasMessages(MSG_CHECK_ONLINE_TIME_OUT)) {
                    mHandler.sendEmptyMessageDelayed(MSG_START_MQTT, CheckOnLineTimeSpace);
                }
            }
        });
    }

    void setUpWifiFinished() {
        // Success code for the caller. Both pending check messages were already removed by the
        // response handler.
        setResult(ConstantUtil.RESULT_CODE_SCAN_SET_UP_SUCCESSED, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        DialogUtil.getInstance(AddDeviceActivity.this).dismissDialog();
        DialogUtil.getInstance(this).showDialog(getString(R.string.are_you_sure), backClick, dismissClick, getString(R.string.sure), getString(R.string.cancel));
    }
}
