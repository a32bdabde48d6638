/*
 * Checks the update check that runs when the main activity starts, against a local stub API server
 * that serves a version list file and builds from a temporary folder. launchAs overwrites the
 * installed version code and name before launching, so each test chooses where the app stands
 * against the served versions. Tests then wait on the dialog prompt, click its buttons, and
 * inspect the install intent or toast. A server is started for each test and stopped after it, and
 * errorAnswerClosesTheWaitDialog swaps it for one serving an empty list.
 */
package com.raltelio.app.android.xuanwuoperator;

import static com.raltelio.app.android.xuanwuoperator.TestSupport.click;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.shownPrompt;
import static com.raltelio.app.android.xuanwuoperator.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltelio.app.android.xuanwuoperator.util.FileOperation;
import com.raltelio.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static final String HAS_NEW_VERSION = "发现新版本，是否更新？";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The temporary folder is the server's build folder, so a test writes an APK there, named
        // by its version, to make it downloadable.
        server = ApiServer.start(Paths.get("stubs/app_versions.json"), folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity launchAs(int versionCode, String versionName) {
        // The package info is edited in place before the activity is built, because the update
        // check runs as MainActivity starts.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = versionCode;
        info.versionName = versionName;
        TestSupport.grantAllPermissions();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void upgradeDownloadsTheNewBuildAndStartsItsInstall() throws Exception {
        // Seeded random bytes give fixed content that is compared byte for byte with the saved
        // download below.
        byte[] apk = new byte[70000];
        new Random(7).nextBytes(apk);
        Files.write(folder.getRoot().toPath().resolve("2.0.1.apk"), apk);
        MainActivity activity = launchAs(200, "2.0.0");

        waitUntil(() -> shownPrompt().equals(HAS_NEW_VERSION));
        // Going from 2.0.0 to the offered build, the cancel button carries the skip label, so this
        // upgrade is optional.
        assertEquals("跳过", ((TextView) dialogView(R.id.id_btn_basic_dialog_cancel)).getText().toString());
        click(R.id.id_btn_basic_dialog_determine);
        ProgressBar progress = (ProgressBar) dialogView(R.id.update_progressbar);
        // The install intent is started only after the download, so waiting on it also lets the
        // progress bar reach 100.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString()
                .startsWith("content://com.raltelio.app.android.xuanwuoperator.fileProvider/"));
        // The build is saved in the log folder that resetSingletons points FileOperation at.
        assertArrayEquals(apk, Files.readAllBytes(new File(FileOperation.MYLOG_PATH_SDCARD_DIR, "2.0.1.apk").toPath()));
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void anotherLeadingDigitOffersUpgradeOnlyAndNoNewerBuildClosesTheWaitDialog() throws Exception {
        launchAs(100, "1.0.0");
        waitUntil(() -> shownPrompt().equals(HAS_NEW_VERSION));
        // From 1.0.0 the cancel button is hidden and only the update button remains, so this
        // upgrade cannot be skipped.
        assertEquals(View.GONE, dialogView(R.id.id_btn_basic_dialog_cancel).getVisibility());
        assertEquals("更新", ((TextView) dialogView(R.id.id_btn_basic_dialog_determine)).getText().toString());

        // The statics are reset again so the second launch gets its own dialog helper instead of
        // the first activity's.
        TestSupport.resetSingletons();
        // Code 201 and name 2.0.1 leave no newer build to offer, so the wait dialog just closes.
        launchAs(201, "2.0.1");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorAnswerClosesTheWaitDialog() throws Exception {
        server.stop();
        Path noVersions = folder.newFile("versions.json").toPath();
        Files.writeString(noVersions, "[]");
        server = ApiServer.start(noVersions, folder.getRoot().toPath());
        launchAs(100, "1.0.0");
        // The wait dialog shows as soon as the activity starts, before any answer arrives.
        assertEquals("加载中…", shownPrompt());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDownloadToastsAndChecksAgain() throws Exception {
        // No build file is written, so the download fails; the app shows a toast and then runs the
        // check again, showing the prompt anew.
        launchAs(200, "2.0.0");
        waitUntil(() -> shownPrompt().equals(HAS_NEW_VERSION));
        click(R.id.id_btn_basic_dialog_determine);

        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> shownPrompt().equals(HAS_NEW_VERSION));
    }
}
