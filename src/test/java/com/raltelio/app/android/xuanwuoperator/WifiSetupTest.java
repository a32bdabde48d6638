package com.raltelio.app.android.xuanwuoperator;

import static com.raltelio.app.android.xuanwuoperator.TestSupport.bridge;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.click;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.deliverResult;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.pageEvent;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.shownPrompt;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.startedBy;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.raltelio.app.android.xuanwuoperator.activity.AddDeviceActivity;
import com.raltelio.app.android.xuanwuoperator.activity.ScanDeviceActivity;
import com.raltelio.app.android.xuanwuoperator.activity.WifiListActivity;
import com.raltelio.app.android.xuanwuoperator.model.DeviceInfo;
import com.raltelio.app.android.xuanwuoperator.util.ConstantUtil;
import com.raltelio.app.android.xuanwuoperator.util.SharepreferencePlus;
import com.raltelio.stubs.DeviceStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
    /** "Com720", type 7204, protocol 01, 00, ABCD, serial 12345678 */
    private static final String DEVICE_SSID = "Com720720401" + "00ABCD12345678";
    /**
     * The device type and serial carried in DEVICE_SSID, joined: 7204 followed by 12345678.
     */
    private static final String DEVICE_SN = "720412345678";
    private static final String TOKEN = "token-720";
    private static final int ONLINE_PORT = 18080;

    private MainActivity main;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.grantAllPermissions();
        main = TestSupport.launchMain();
        wifiManager = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scan results start empty, so no screen finds a device until a test supplies results.
        shadowOf(wifiManager).setScanResults(List.of());
    }

    private static ScanResult accessPoint(String ssid, String bssid, int frequency, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.frequency = frequency;
        result.capabilities = capabilities;
        return result;
    }

    /**
     * Sets what the Wi-Fi manager reports as the current connection: SSID, frequency and IP
     * address.
     */
    private void connectTo(String ssid, int frequency, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    private void startSetup(String deviceSn) {
        // The arguments are serial, city code, time zone, server URI, user, password, online URL
        // and token; the config the device receives shows city_code, time_zone, mqttServer,
        // mqttUser and mqttPwd taken from them.
        bridge(main).startSetupDeviceWifi(deviceSn, "101010100", "Asia/Shanghai", "ssl://mqtt.portal.example:8883",
                "7204", "mqtt-pass", "http://" + DeviceStandIn.ADDRESS + ":" + ONLINE_PORT + "/online/12345678", TOKEN);
    }

    private ActivityController<AddDeviceActivity> addDeviceScreen(String onlineUrl) {
        // Type 1 and the device info stand in for what the scan screen passes. The online URL is a
        // parameter so each test chooses where polling goes.
        Intent intent = new Intent(main, AddDeviceActivity.class).putExtra("SSID", DEVICE_SSID).putExtra("type", 1)
                .putExtra("device_info", new DeviceInfo(DEVICE_SN, "101010100", "Asia/Shanghai", "m", "u", "p", onlineUrl, TOKEN));
        return Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
    }

    @Test
    public void deviceGetsTheWifiConfigAndThePageHearsSetupFinished() throws Exception {
        Process device = DeviceStandIn.launch(DEVICE_SSID, TOKEN, ONLINE_PORT);
        try {
            SharepreferencePlus.getInstance(main).saveColume(ConstantUtil.KEY_TARGET_IP, DeviceStandIn.ADDRESS);
            // The phone starts on the home network, and AddDeviceActivity prefills its SSID.
            connectTo("HomeWiFi", 2437, "192.168.1.20");
            startSetup(DEVICE_SN);
            ScanDeviceActivity scan = startedBy(main, ScanDeviceActivity.class);
            // These results are set after the scan screen has started. A later scan finds the open
            // device access point and passes over the neighbour's.
            shadowOf(wifiManager).setScanResults(List.of(accessPoint("Neighbour", "aa:aa:aa:aa:aa:01", 2412, "[WPA2-PSK-CCMP]"),
                    accessPoint(DEVICE_SSID, "aa:aa:aa:aa:aa:02", 2437, "[ESS]")));
            waitUntil(() -> shadowOf(scan).peekNextStartedActivityForResult() != null);

            AddDeviceActivity add = startedBy(scan, AddDeviceActivity.class);
            assertEquals("HomeWiFi", ((EditText) add.findViewById(R.id.etSSID)).getText().toString());
            ((EditText) add.findViewById(R.id.etPassword)).setText("home-pass");
            add.findViewById(R.id.btnConnect).performClick();
            // Connect adds a configured network for the device SSID, stored in quotes. The test
            // then reports the device network as connected so that the config can be sent.
            assertEquals("\"" + DEVICE_SSID + "\"", wifiManager.getConfiguredNetworks().get(0).SSID);
            connectTo(DEVICE_SSID, 2437, "10.213.5.2");
            waitUntil(add::isFinishing);

            // Each screen finishes with its own result code, and results must be delivered in
            // order, add to scan and then scan to main, for the page to hear setupWifiFinished.
            assertEquals(1831, shadowOf(add).getResultCode());
            deliverResult(scan, add);
            assertEquals(1827, shadowOf(scan).getResultCode());
            deliverResult(main, scan);
            assertEquals("{\"type\":\"setupWifiFinished\"}", pageEvent(main));

            String line = new BufferedReader(new InputStreamReader(device.getInputStream(), StandardCharsets.UTF_8)).readLine();
            assertTrue(line, line.startsWith("received: "));
            JSONObject config = JSONObject.parseObject(line.substring("received: ".length()));
            assertEquals("HomeWiFi", config.getString("ssid"));
            assertEquals("home-pass", config.getString("pwd"));
            // proVer 01 can only come from the device SSID, because startSetup does not pass it.
            assertEquals("01", config.getString("proVer"));
            assertEquals("7204", config.getString("deviceType"));
            assertEquals("ssl://mqtt.portal.example:8883", config.getString("mqttServer"));
            assertEquals("7204", config.getString("mqttUser"));
            assertEquals("mqtt-pass", config.getString("mqttPwd"));
            assertEquals("101010100", config.getString("city_code"));
            assertEquals("Asia/Shanghai", config.getString("time_zone"));
        } finally {
            device.destroy();
        }
    }

    @Test
    public void wifiListShowsEach24GHzAccessPointOnceAndHandsTheTappedSsidBack() throws Exception {
        // Five results: Office twice with the same BSSID, Office again on another BSSID, a 5180
        // MHz network and Lab. Three rows are expected, so the 5 GHz entry and the repeated name
        // are dropped and Lab is third.
        shadowOf(wifiManager).setScanResults(List.of(accessPoint("Office", "bb:bb:bb:bb:bb:01", 2412, "[WPA2]"),
                accessPoint("Office5G", "bb:bb:bb:bb:bb:02", 5180, "[WPA2]"),
                accessPoint("Office", "bb:bb:bb:bb:bb:01", 2412, "[WPA2]"),
                accessPoint("Office", "bb:bb:bb:bb:bb:03", 2462, "[WPA2]"),
                accessPoint("Lab", "bb:bb:bb:bb:bb:04", 2437, "[ESS]")));
        AddDeviceActivity add = addDeviceScreen("http://127.0.0.1:1/").get();
        add.findViewById(R.id.iv_change_wifi).performClick();
        WifiListActivity list = startedBy(add, WifiListActivity.class);
        ListView rows = list.findViewById(R.id.lv_wifi_list);
        // Rows fill in asynchronously, so the count is awaited rather than read once.
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals("Lab", ((ScanResult) rows.getAdapter().getItem(2)).SSID);

        // Tapping a row finishes the list with code 11 and the SSID, which the add screen puts
        // into its name field.
        rows.performItemClick(null, 2, 2);
        assertEquals(11, shadowOf(list).getResultCode());
        deliverResult(add, list);
        assertEquals("Lab", ((EditText) add.findViewById(R.id.etSSID)).getText().toString());
    }

    @Test
    public void scanTimeOutOffersTryAgainAndBackConfirmsSetupCancelled() throws Exception {
        startSetup(DEVICE_SN);
        ScanDeviceActivity scan = startedBy(main, ScanDeviceActivity.class);
        // With no scan results, the scan screen ends at its not-found prompt; results are supplied
        // only afterwards so that the retry finds the device.
        waitUntil(() -> shownPrompt().equals("没有找到设备"));
        shadowOf(wifiManager).setScanResults(List.of(accessPoint(DEVICE_SSID, "aa:aa:aa:aa:aa:02", 2437, "[WPA2-PSK]")));
        click(R.id.id_btn_basic_dialog_determine);
        waitUntil(() -> shadowOf(scan).peekNextStartedActivityForResult() != null);
        // The retry finds the secured device access point and starts the add screen with type 3.
        assertEquals(3, shadowOf(scan).getNextStartedActivityForResult().intent.getIntExtra("type", 0));

        // Back asks for confirmation, and confirming finishes the scan screen with 1828, which the
        // page receives as setupWifiCancelled.
        scan.onBackPressed();
        assertEquals("确定退出配网吗？", shownPrompt());
        click(R.id.id_btn_basic_dialog_determine);
        assertEquals(1828, shadowOf(scan).getResultCode());
        deliverResult(main, scan);
        assertEquals("{\"type\":\"setupWifiCancelled\"}", pageEvent(main));
    }

    @Test
    public void connectNeedsAWifiNameAndTimesOutWithoutTheDeviceNetwork() throws Exception {
        AddDeviceActivity add = addDeviceScreen("http://127.0.0.1:1/").get();
        // With an empty name, connect only shows a prompt and configures no network.
        add.findViewById(R.id.btnConnect).performClick();
        assertEquals("请输入WiFi名称", shownPrompt());
        assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
        click(R.id.id_btn_basic_dialog_determine);

        ((EditText) add.findViewById(R.id.etSSID)).setText("HomeWiFi");
        add.findViewById(R.id.btnConnect).performClick();
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        // A network is now configured, but the connection never reports the device SSID, so the
        // connect time-out prompt appears.
        waitUntil(() -> shownPrompt().equals("连接设备超时"));
    }

    @Test
    public void leavingWhileConnectingDropsTheTimeOut() {
        ActivityController<AddDeviceActivity> screen = addDeviceScreen("http://127.0.0.1:1/");
        ((EditText) screen.get().findViewById(R.id.etSSID)).setText("HomeWiFi");
        screen.get().findViewById(R.id.btnConnect).performClick();
        // Destroying the screen during the connect wait drops its pending time-out: after 30
        // seconds of looper time no prompt is showing.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("", shownPrompt());
    }

    @Test
    public void retryAfterTheConnectTimeOutSendsTheConfigAndPollingEndsAtTheOnlineTimeOut() throws Exception {
        // polls counts requests, and answer holds each request open until it is released, so a
        // poll can still be in flight when the online time-out fires.
        AtomicInteger polls = new AtomicInteger();
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer online = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        online.createContext("/", exchange -> {
            polls.incrementAndGet();
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The body "no" is two bytes, which matches the declared length.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("no".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        online.start();
        Process device = null;
        try {
            SharepreferencePlus.getInstance(main).saveColume(ConstantUtil.KEY_TARGET_IP, DeviceStandIn.ADDRESS);
            // Port 0 lets the system choose a free port, and the URL is built from the port it
            // got.
            AddDeviceActivity add = addDeviceScreen("http://127.0.0.1:" + online.getAddress().getPort() + "/online").get();
            ((EditText) add.findViewById(R.id.etSSID)).setText("HomeWiFi");
            connectTo(DEVICE_SSID, 2437, "10.213.5.2");
            add.findViewById(R.id.btnConnect).performClick();
            waitUntil(() -> shownPrompt().equals("连接设备超时"));

            device = DeviceStandIn.launch(DEVICE_SSID, TOKEN, ONLINE_PORT);
            click(R.id.id_btn_basic_dialog_determine);
            waitUntil(() -> polls.get() == 1);
            // Sixty seconds of looper time pass while the first poll is still unanswered, which
            // reaches the online time-out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals("设备上线超时，请重新配网", shownPrompt());
            // the poll in flight at the time-out is answered, and no other follows
            answer.countDown();
            // The real sleeps give background threads time to receive the answer and, if polling
            // went on, to send a second request.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(500);
            assertEquals(1, polls.get());
        } finally {
            // Released again so that a handler thread still waiting cannot hold up stopping the
            // server.
            answer.countDown();
            online.stop(0);
            if (device != null) {
                device.destroy();
            }
        }
    }
}
