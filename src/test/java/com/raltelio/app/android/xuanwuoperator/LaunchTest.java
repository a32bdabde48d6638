package com.raltelio.app.android.xuanwuoperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;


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
        TestSupport.resetSingletons();
    }

    @Test
    public void launchShowsVersionAndLoadsPortalOfSelectedCountry() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XuanWuApplication);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals("V2.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertNotNull(webView.getJavascriptInterface("Android"));
        assertEquals("xuanwu_operator", ((WebView) activity.findViewById(R.id.webview)).getSettings().getUserAgentString());
        assertEquals("https://portal.example", webView.getLastLoadedUrl());

        SharepreferencePlus.getInstance(activity).saveInt("key_select_country", 1);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://sg.portal.example", shadowOf((WebView) second.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
