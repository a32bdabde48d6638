package com.raltelio.app.android.xuanwuoperator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltelio.app.android.xuanwuoperator.util.DialogUtil;
import com.raltelio.app.android.xuanwuoperator.util.FileOperation;
import com.raltelio.app.android.xuanwuoperator.util.SharepreferencePlus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app keeps its settings, dialog and log folder in statics that outlive one test's
 * application; the main looper is run while background threads answer.
 */
final class TestSupport {
    private TestSupport() {
    }

    static void resetSingletons() {
        ReflectionHelpers.setStaticField(SharepreferencePlus.class, "mIkamboSharepreference", null);
        DialogUtil.mDialogUitl = null;
        FileOperation.MYLOG_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory() + "/720XWYW_Log/";
    }

    /** Lets time pass, on the main looper's clock too, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void grantAllPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The prompt of the dialog shown last, once it shows one, or "" while none shows. */
    static String shownPrompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView prompt = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.id_tv_basic_dialog_prompt);
        return prompt == null ? "" : prompt.getText().toString();
    }

    static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The page's `Android` object, as the page would call it. */
    static WebAppInterface bridge(MainActivity activity) {
        return (WebAppInterface) shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("Android");
    }

    /** The detail of the last onAndroid event the page received. */
    static String pageEvent(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        int start = script.indexOf("detail:'") + "detail:'".length();
        return script.substring(start, script.indexOf("'", start));
    }

    /** Creates the activity the caller started for a result, with the caller's intent. */
    static <T extends Activity> T startedBy(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the started activity finished with back to its caller. */
    static void deliverResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
