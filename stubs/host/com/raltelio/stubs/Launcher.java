/*
 * The host's part (Android itself can't be had; Robolectric is the host): starts the manifest's
 * application and launcher activity, with the API server stand-in running, then plays the portal
 * page: it makes each bridge call named in -Dlauncher.calls on the `Android` object
 * (scanCode, scanCode:true, checkLocationPermission, requestLocationPermission, getCurrentLocation,
 * startSetupDeviceWifi:V1,...,V8), and `back` presses the back key of the top activity. It prints
 * what a person would see: the URL, user agent, version label, dialogs, activities, toasts and
 * the page's onAndroid events. Activities the app starts are created, stacked and, when they
 * finish, their result goes back to their caller; permission requests are answered "allow".
 * Run by stubs/start; not named *Test, so surefire leaves it alone.
 */
package com.raltelio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltelio.app.android.xuanwuoperator.MainActivity;
import com.raltelio.app.android.xuanwuoperator.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.PageWebView.class)
public class Launcher {
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Map<Dialog, String> dialogs = new HashMap<>();
    private MainActivity main;
    private int toasts;
    private ShadowActivity.PermissionsRequest lastRequest;

    public static void main(String[] args) throws Exception {
        ApiServer server = ApiServer.start(Paths.get("stubs/app_versions.json"), Paths.get("target"));
        Result result = JUnitCore.runClasses(Launcher.class);
        server.stop();
        result.getFailures().forEach(failure -> System.out.println("launcher failed: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // the device: a back camera, Wi-Fi on with no network in range
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        stack.push(main);
        WebView webView = main.findViewById(R.id.webview);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("URL loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("user agent: " + webView.getSettings().getUserAgentString());
        System.out.println("version label: " + ((TextView) main.findViewById(R.id.tv_version)).getText());
        settle(4000);
        String calls = System.getProperty("launcher.calls", "").trim();
        for (String call : calls.isEmpty() ? new String[0] : calls.split("\\s+")) {
            System.out.println("> " + call);
            perform(call);
            settle(2000);
        }
    }

    private void perform(String call) throws Exception {
        if (call.equals("back")) {
            stack.peek().onBackPressed();
            return;
        }
        int colon = call.indexOf(':');
        String name = colon < 0 ? call : call.substring(0, colon);
        Object bridge = shadowOf((WebView) main.findViewById(R.id.webview)).getJavascriptInterface("Android");
        Object[] values = colon < 0 ? new Object[0] : Arrays.asList(call.substring(colon + 1).split(",", -1)).toArray();
        Class<?>[] types = new Class<?>[values.length];
        Arrays.fill(types, String.class);
        if (name.equals("scanCode") && values.length == 1) {
            types[0] = boolean.class;
            values[0] = Boolean.parseBoolean((String) values[0]);
        }
        // the bridge class is package-private, as the WebView sees it through reflection too
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(bridge, values);
    }

    /** Lets about `millis` of real time pass, the main looper's clock with it, printing what shows. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            report();
            Thread.sleep(50);
        }
    }

    private void report() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started);
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(main.getPackageName())) {
                try {
                    Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    stack.push(Robolectric.buildActivity(type, started).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(stack.peek()).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            System.out.println("permissions asked and allowed: " + Arrays.toString(request.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // the framework's own path for the permission controller's answer
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted);
            ReflectionHelpers.callInstanceMethod(Activity.class, stack.peek(), "dispatchRequestPermissionsResult",
                    ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                    ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        }
        while (stack.size() > 1 && stack.peek().isFinishing()) {
            Activity finished = stack.pop();
            System.out.println("activity finished: " + finished.getClass().getSimpleName() + ", result " + shadowOf(finished).getResultCode());
            shadowOf(stack.peek()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String text = dialog.isShowing() ? texts(dialog.getWindow().getDecorView()).trim() : "";
            if (!text.equals(dialogs.getOrDefault(dialog, ""))) {
                System.out.println(text.isEmpty() ? "dialog closed" : "dialog: " + text);
            }
            dialogs.put(dialog, text);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The page: each script the app evaluates on it is printed as it comes, also one equal to the one before. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            System.out.println("page event onAndroid: " + script.substring(script.indexOf("detail:'") + 8, script.lastIndexOf("'")));
        }
    }

    /** The visible texts under the view; clickable ones as [text]. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return text.isEmpty() ? "" : (view.isClickable() ? " [" + text + "]" : " " + text);
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
