/*
 * Robolectric tests of MainActivity startup and navigation. They check the version label, the
 * JavaScript bridge named Android, the custom user agent and the portal URL chosen by the saved
 * country. They also check which links stay in the WebView, the location-service prompt and the
 * load after returning from settings, and back-key handling. Each test first resets shared
 * singletons through TestSupport, so saved preferences and other state from one test do not leak
 * into the next.
 */
package com.raltelio.app.android.xuanwuoperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import com.raltelio.app.android.xuanwuoperator.util.ConstantUtil;
import com.raltelio.app.android.xuanwuoperator.util.SharepreferencePlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        // Without this reset, a country saved by an earlier test would change which portal URL the
        // next launch loads.
        TestSupport.resetSingletons();
    }

    @Test
    public void launchShowsVersionAndLoadsPortalOfSelectedCountry() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XuanWuApplication);

        // setup drives the activity through create, start and resume, so the WebView has loaded
        // its first URL by the time it is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals("V2.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertNotNull(webView.getJavascriptInterface("Android"));
        assertEquals("xuanwu_operator", ((WebView) activity.findViewById(R.id.webview)).getSettings().getUserAgentString());
        assertEquals("https://portal.example", webView.getLastLoadedUrl());

        // Saving country 1 and then launching a new activity shows that the portal URL comes from
        // preferences at startup: the default loads portal.example and 1 loads sg.portal.example.
        SharepreferencePlus.getInstance(activity).saveInt(ConstantUtil.KEY_SELECT_COUNTRY, 1);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://sg.portal.example", shadowOf((WebView) second.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void onlyThePortalsOwnPagesLoadBesideTheBridge() {
        // Permissions are granted before launch so that the activity's permission checks pass
        // during startup.
        TestSupport.grantAllPermissions();
        MainActivity activity = TestSupport.launchMain();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // shouldOverrideUrlLoading returns true in both cases. A portal URL is loaded into the
        // same WebView. A foreign URL leaves the WebView on its last page and is handed to another
        // activity as an intent carrying that URL as data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://portal.example/devices"));
        assertEquals("https://portal.example/devices", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        assertEquals("https://portal.example/devices", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://other.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
        // Mixed content is never allowed, so an https portal page cannot pull in plain http
        // resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    @Test
    public void locationServiceOffAsksToOpenItAndLoadsThePortalOnReturn() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Turning off both the GPS and the network provider makes the activity treat the location
        // service as off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TestSupport.grantAllPermissions();
        MainActivity activity = TestSupport.launchMain();
        WebView webView = activity.findViewById(R.id.webview);
        // While the service is off, no URL is loaded and a prompt is shown instead.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals("定位服务未开启，请打开定位服务", TestSupport.shownPrompt());

        // Confirming the dialog opens the location source settings for a result, which is why that
        // result is fed back below.
        TestSupport.click(R.id.id_btn_basic_dialog_determine);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The result code is RESULT_CANCELED, yet the portal loads, because the network provider
        // is now on; the loading prompt is shown again.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("https://portal.example", shadowOf(webView).getLastLoadedUrl());
        assertEquals("加载中…", TestSupport.shownPrompt());
    }

    @Test
    public void backKeyGoesBackExceptOnTheOperatorClientPage() {
        MainActivity activity = TestSupport.launchMain();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        // Two history entries give the WebView a page to go back to, so the first back press calls
        // goBack once.
        webView.pushEntryToHistory("https://portal.example");
        webView.pushEntryToHistory("https://portal.example/devices");
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());

        webView.pushEntryToHistory("https://portal.example/operator-client");
        // On the operator-client page the back press does not call goBack, so the count stays at
        // 1.
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
    }
}
