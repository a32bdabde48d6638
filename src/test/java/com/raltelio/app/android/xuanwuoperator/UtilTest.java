/*
 * Unit tests for the app's utility classes under a plain Robolectric activity. They cover log
 * writing, file and folder copies, the shared dialog helper and its lifetime, the loading dialog
 * and the settings store. setUp resets the statics, because DialogUtil and SharepreferencePlus
 * keep one instance across tests, and then builds a fresh activity. Click listeners append their
 * name to clicked, so a test checks both which buttons fired and in what order.
 */
package com.raltelio.app.android.xuanwuoperator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltelio.app.android.xuanwuoperator.util.ConstantUtil;
import com.raltelio.app.android.xuanwuoperator.util.DialogUtil;
import com.raltelio.app.android.xuanwuoperator.util.FileOperation;
import com.raltelio.app.android.xuanwuoperator.util.LoadProgressDialog;
import com.raltelio.app.android.xuanwuoperator.util.LogUtil;
import com.raltelio.app.android.xuanwuoperator.util.SharepreferencePlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Activity activity;
    /**
     * Filled by every listener made by listener(); JUnit creates a new instance for each test, so
     * the list starts empty each time.
     */
    private final List<String> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View.OnClickListener listener(String name) {
        return v -> clicked.add(name);
    }

    /**
     * Reads from the dialog shown most recently, so each call sees whichever dialog the last show
     * call opened.
     */
    private static View shown(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String lastLine(File file) throws Exception {
        List<String> lines = Files.readAllLines(file.toPath());
        // Reads index size-1, so an empty file throws; callers write a line first.
        return lines.get(lines.size() - 1);
    }

    @Test
    public void logLinesAreAppendedToTheirFiles() throws Exception {
        // Each call appends one line to Log.txt in the log folder: a timestamp, then level, tag
        // and message, joined by four spaces as the pattern below shows.
        FileOperation.writeLogtoFile("e", "Tag", "first");
        FileOperation.writeLogtoFile("i", "Tag", "second");
        File log = new File(Environment.getExternalStorageDirectory(), "720XWYW_Log/Log.txt");
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d    e    Tag    first"));
        assertTrue(lines.get(1).endsWith("    i    Tag    second"));

        // The nanosecond marker makes the line unique, so the check cannot match a line written
        // earlier.
        String marker = "line " + System.nanoTime();
        LogUtil.i("UtilTest", marker);
        // LogUtil.i uses its own layout: the line ends with eight spaces, the tag, four spaces and
        // then the message.
        assertTrue(lastLine(new File(LogUtil.MYLOG_PATH_SDCARD_DIR, LogUtil.MYLOGFILEName)).endsWith("        UtilTest    " + marker));
    }

    @Test
    public void copyFileAndCopyFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File source = new File(root, "src");
        new File(source, "sub").mkdirs();
        Files.write(new File(source, "a.bin").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(source, "sub/b.txt").toPath(), "b".getBytes());
        FileOperation files = new FileOperation();

        assertTrue(files.copyFile(root + "/src/a.bin", root + "/a-copy.bin"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(root, "a-copy.bin").toPath()));
        // copyFile returns false rather than throwing, both for a missing source and for a source
        // that is a folder.
        assertFalse(files.copyFile(root + "/missing.bin", root + "/x.bin"));
        assertFalse(files.copyFile(source.getPath(), root + "/x.bin"));

        assertTrue(files.copyFolder(source.getPath(), root + "/dst"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(root, "dst/a.bin").toPath()));
        assertEquals("b", Files.readString(new File(root, "dst/sub/b.txt").toPath()));
        // copyFolder returns false when the source is a file, and when a file already sits where
        // it must create a subfolder.
        assertFalse(files.copyFolder(root + "/src/a.bin", root + "/dst2"));
        new File(root, "dst3").mkdirs();
        Files.write(new File(root, "dst3/sub").toPath(), "a file where the subfolder goes".getBytes());
        assertFalse(files.copyFolder(source.getPath(), root + "/dst3"));
    }

    @Test
    public void showDialogShowsTheButtonsItIsGiven() {
        DialogUtil dialogs = DialogUtil.getInstance(activity);
        // The two listeners map to the determine and cancel buttons in that order, as the click
        // order in clicked confirms.
        dialogs.showDialog("提示", listener("ok"), listener("cancel"), "确定", "取消");
        assertEquals("提示", ((TextView) shown(R.id.id_tv_basic_dialog_prompt)).getText().toString());
        assertEquals("确定", ((TextView) shown(R.id.id_btn_basic_dialog_determine)).getText().toString());
        shown(R.id.id_btn_basic_dialog_determine).performClick();
        shown(R.id.id_btn_basic_dialog_cancel).performClick();
        assertEquals(List.of("ok", "cancel"), clicked);

        // A null listener hides its button; hiding the determine button also hides the dividing
        // space line.
        dialogs.showDialog("提示", null, listener("cancel"), "确定", "取消");
        assertEquals(View.GONE, shown(R.id.id_btn_basic_dialog_determine).getVisibility());
        assertEquals(View.GONE, shown(R.id.space_line_view).getVisibility());
        assertEquals(View.VISIBLE, shown(R.id.id_btn_basic_dialog_cancel).getVisibility());

        dialogs.showDialog("提示", listener("ok"), null, "确定", null);
        assertEquals(View.GONE, shown(R.id.id_btn_basic_dialog_cancel).getVisibility());
        assertEquals(View.VISIBLE, shown(R.id.id_btn_basic_dialog_determine).getVisibility());
    }

    @Test
    public void dismissDialogForgetsTheInstanceOnlyWhenItWasShowingAndAnotherActivityGetsItsOwn() {
        DialogUtil dialogs = DialogUtil.getInstance(activity);
        // Dismissing while nothing is showing keeps the singleton; after a showing dialog is
        // dismissed, getInstance builds a new instance.
        dialogs.dismissDialog();
        assertSame(dialogs, DialogUtil.getInstance(activity));
        dialogs.showWaitDialog("请稍候");
        assertEquals("请稍候", ((TextView) shown(R.id.id_tv_basic_dialog_prompt)).getText().toString());
        dialogs.dismissDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(dialogs, DialogUtil.getInstance(activity));
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // The new instance binds to the activity it is given, so the dialog's base context is the
        // second activity; a null prompt is accepted here.
        DialogUtil.getInstance(next).showWaitDialog(null);
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void threeButtonUpdateAndProgressDialogs() {
        DialogUtil dialogs = DialogUtil.getInstance(activity);
        // The three listeners map to the determine, cancel and skip buttons in turn; the loop
        // clicks them in that order and expects ok, cancel, skip.
        dialogs.showThreeBtnDialog("三个按钮", listener("ok"), listener("cancel"), listener("skip"), "取消", "确定", "跳过");
        for (int id : new int[]{R.id.id_btn_basic_dialog_determine, R.id.id_btn_basic_dialog_cancel, R.id.id_btn_skip}) {
            assertEquals(View.VISIBLE, shown(id).getVisibility());
            shown(id).performClick();
        }
        assertEquals(List.of("ok", "cancel", "skip"), clicked);

        // The returned bar is the one inside the dialog, so callers drive the dialog's progress
        // through it.
        ProgressBar progress = dialogs.showUpdateProgressDialog();
        assertSame(shown(R.id.update_progressbar), progress);

        // Unlike the other helpers this is static. Its positive button starts an ACTION_VIEW for
        // the given URL, seen once the main looper runs.
        DialogUtil.showUpdateDialog(activity, "https://portal.example/app.apk", "新版本");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://portal.example/app.apk", view.getDataString());
    }

    @Test
    public void loadProgressDialogChangesItsMessageWhileShowing() {
        LoadProgressDialog dialog = new LoadProgressDialog(activity, "连接中");
        dialog.show();
        dialog.setMessage("已连接");
        // The looper is idled before the text is read back, so a change handed to the looper is
        // applied as well.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void settingsDefaultsAndClear() {
        SharepreferencePlus settings = SharepreferencePlus.getInstance(activity);
        // getInt without a default gives 1 for a key never saved, while the two-argument form
        // below returns the default it is given.
        assertEquals(1, settings.getInt("never_saved"));
        settings.saveInt(ConstantUtil.KEY_SELECT_COUNTRY, 1);
        settings.saveColume(ConstantUtil.KEY_TARGET_IP, "10.213.5.1");
        // clearSh drops both saved keys, so the int falls back to the given 0 and the string reads
        // null.
        settings.clearSh();
        assertEquals(0, settings.getInt(ConstantUtil.KEY_SELECT_COUNTRY, 0));
        assertNull(settings.getString(ConstantUtil.KEY_TARGET_IP));
    }
}
