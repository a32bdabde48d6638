/*
 * Checks a server for a newer build of this app, then downloads and installs the APK, reporting
 * each outcome to the caller's Handler as Message codes from ConstantUtil. The constructor picks
 * the API base URL from a stored country index. checkVersion queries the latest AppVersion on a
 * background thread and stores its short version name in versionNameNew. downloadAPK reads that
 * field to name the saved file, so it should run after checkVersion has reported an update, or the
 * file keeps the default name. installAPK only opens files whose canonical path lies inside the
 * download directory, which isInDirectory checks.
 */
package com.raltelio.app.android.xuanwuoperator.internet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.raltelio.app.android.xuanwuoperator.util.ConstantUtil;
import com.raltelio.app.android.xuanwuoperator.util.FileOperation;
import com.raltelio.app.android.xuanwuoperator.util.LogUtil;
import com.raltelio.app.android.xuanwuoperator.util.SharepreferencePlus;
import com.raltelio.app.android.xuanwuoperator.util.UtilMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.openapitools.client.ApiClient;
import org.openapitools.client.ApiException;
import org.openapitools.client.api.UserControllerApi;
import org.openapitools.client.model.AppVersion;

public class InternetUitl {
    /**
     * Log tag; it is static so the static URL loaders can use it too.
     */
    private static String TAG = InternetUitl.class.getSimpleName();
    /**
     * API base path handed to ApiClient in checkVersion; it is read from the country preference
     * once, in the constructor, so a later country change needs a new instance.
     */
    private String apiUrl = "";

    /**
     * Receives every status Message; messages are sent from worker threads, so the Handler's
     * Looper decides which thread handles them.
     */
    private Handler mHander;

    /**
     * Last percentage computed by downloadAPK, also sent as the obj of progress and success
     * messages.
     */
    private int mProgress;

    /**
     * Checked before every read in downloadAPK; once it is true the loop exits without posting a
     * success or failure message.
     */
    private boolean mIsCancel = false;

    private String mVersion_name = "1.0";

    /**
     * Used for package info in checkVersion and as the install Context after a download.
     */
    private Context mContext;

    /**
     * Default file name base until checkVersion replaces it with the server's short version, which
     * may be null or a single character.
     */
    String versionNameNew = "720XWYW_APP";

    public InternetUitl(Context contex, Handler hander) {
        mHander = hander;
        mContext = contex;
        apiUrl = loadApiUrl(contex);
    }

    /**
     * Picks the portal address by the index stored under KEY_SELECT_COUNTRY, defaulting to 0 when
     * unset; the index must be 0 or 1, because any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String loadUrl(Context context) {
        String[] urls = new String[]{"https://portal.example", "https://sg.portal.example"};
        int id = SharepreferencePlus.getInstance(context).getInt(ConstantUtil.KEY_SELECT_COUNTRY, 0);
        LogUtil.e(TAG, ">>>>>>>>>Url：" + urls[id]);
        return urls[id];
    }

    /**
     * Same lookup as loadUrl but over the API address table, with the same index range of 0 or 1.
     */
    public static String loadApiUrl(Context context) {
        String[] apiUrls = new String[]{"https://api.portal.example", "https://api.portal.example"};
        int id = SharepreferencePlus.getInstance(context).getInt(ConstantUtil.KEY_SELECT_COUNTRY, 0);
        LogUtil.e(TAG, ">>>>>>>>>ApiUrl：" + apiUrls[id]);
        return apiUrls[id];
    }

    public void checkVersion() {
        final String packageName = UtilMethod.getPackageName(mContext);
        final int buildNumber = UtilMethod.getVersionCode(mContext);
        final String versionName = UtilMethod.getVersionName(mContext);
        // Leading character of the installed version, for example "2" from "2.4.1", compared later
        // against the server's to choose a forced or normal update.
        final String versionMax = versionName.substring(0, 1);

        // Android forbids network calls on the main thread, so the whole query runs on a new
        // thread and reports back only through mHander.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    ApiClient apiClient = new ApiClient();
                    apiClient.setBasePath(apiUrl);
                    LogUtil.e(TAG, ">>>>>Url:" + apiClient.getBasePath() +
                            " versionMax:" + versionMax + " packageName:" + packageName + " buildNumber:" + buildNumber
                            + " versionName:" + versionName);
                    UserControllerApi userController = new UserControllerApi();
                    userController.setApiClient(apiClient);
                    // Blocks until the server answers; a null result sends no message at all, so
                    // the caller hears nothing in that case.
                    AppVersion entity = userController.userControllerGetLatestAppVersion(packageName);
                    if (entity != null) {
                        int versionBuildNew = entity.getBuild().intValue();
                        // Only a strictly higher build counts as newer; with installed build 41
                        // and server build 41 this goes to NO_NEW_VERSION.
                        if (buildNumber < versionBuildNew) {
                            String url = entity.getInstallUrl();
                            // Stored in the shared field so that downloadAPK can name the saved
                            // file after it.
                            versionNameNew = entity.getVersionShort();

                            if (versionNameNew != null && versionNameNew.length() > 1) {
                                // A different leading version digit means a major change
                                String versionMaxNew = versionNameNew.substring(0, 1);
                                Message message = new Message();
                                message.obj = url;
                                // Example: installed "2.4.1" and server "3.0.0" give "2" versus
                                // "3", so FORCE_UPDATE; server "2.5.0" gives NORMAL_UPDATE. Either
                                // way obj carries the install URL.
                                if (!versionMaxNew.equals(versionMax)) {
                                    message.what = ConstantUtil.FORCE_UPDATE;
                                } else {
                                    message.what = ConstantUtil.NORMAL_UPDATE;
                                }
                                mHander.sendMessage(message);
                            } else {
                                mHander.sendEmptyMessage(ConstantUtil.NO_NEW_VERSION);
                            }
                        } else {
                            mHander.sendEmptyMessage(ConstantUtil.NO_NEW_VERSION);
                        }
                    }
                } catch (ApiException e) {
                    mHander.sendEmptyMessage(ConstantUtil.NO_NEW_VERSION);
                    LogUtil.e(TAG, "e>>>>>>>" + e.getResponseBody());
                }
            }
        }.start();
    }

    /**
     * Asynchronous OkHttp download into the root of external storage; results are only logged and
     * are never sent to mHander.
     */
    private void downloadFile(final String url) {
        final long startTime = System.currentTimeMillis();
        LogUtil.i("DOWNLOAD", "startTime=" + startTime);

        Request request = new Request.Builder().url(url).build();

        final Call call = new OkHttpClient().newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, IOException e) {
                // 下载失败
                e.printStackTrace();
                LogUtil.i("DOWNLOAD", "download failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // The text after the last "/" becomes the file name, so a URL ending in
                    // /files/app.apk saves app.apk; with no "/", lastIndexOf gives -1 and the
                    // whole string is used.
                    sink = Okio.buffer(Okio.sink(new File(dirPath, url.substring(url.lastIndexOf("/") + 1))));
                    sink.writeAll(response.body().source());
                    sink.close();

                    LogUtil.i("DOWNLOAD", "download success");
                    LogUtil.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("DOWNLOAD", "download failed");
                } finally {
                    response.close();
                    if (sink != null) sink.close();
                }
            }
        });

    }

    /**
     * Streams the APK on a new thread over HttpURLConnection, posting DOWNLOAD_PROGRESS for each
     * chunk; at end of stream it calls installAPK and posts DOWNLOAD_SUCCESS. Any exception posts
     * DOWNLOAD_FAILED with no obj.
     */
    public void downloadAPK(final String apk_file_url) {
        new Thread(new Runnable() {
            public void run() {
                LogUtil.e(TAG, ">>>>>>>>apk_file_url:" + apk_file_url);
                InputStream is = null;
                FileOutputStream fos = null;
                HttpURLConnection conn = null;
                try {
                    URL url = null;
                    int count = 0;
                    //创建文件
                    final File temp = new File(FileOperation.MYLOG_PATH_SDCARD_DIR);

                    if (!temp.exists()) {
                        // mkdir creates only the last directory level, so the parent path must
                        // already exist.
                        temp.mkdir();
                    }
                    // 打开连接
                    url = new URL(apk_file_url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    is = conn.getInputStream();
                    int length = conn.getContentLength(); //文件大小
                    File outFile = new File(FileOperation.MYLOG_PATH_SDCARD_DIR, versionNameNew + ".apk");
                    // The name comes from the server's version string, so a value with path parts
                    // such as "../x" would resolve outside the folder; the canonical check rejects
                    // it, and the IOException becomes DOWNLOAD_FAILED.
                    if (!isInDirectory(new File(FileOperation.MYLOG_PATH_SDCARD_DIR), outFile)) {
                        throw new IOException("invalid apk file name: " + versionNameNew);
                    }
                    fos = new FileOutputStream(outFile);

                    //读取到的数据长度
                    int len;
                    //缓存
                    byte[] buf = new byte[1024];
                    //写入到文件中
                    while (!mIsCancel) {
                        // read returns up to 1024 bytes, or -1 at end of stream, which selects the
                        // finishing branch below.
                        len = is.read(buf);
                        // The running byte total feeds the percentage below, which is computed in
                        // float so that 512000 of 1024000 bytes gives 50 rather than the 0 that
                        // integer division would give.
                        count += len;
                        // 计算进度条的当前位置
                        mProgress = (int) (((float) count / length) * 100);
                        Message message = new Message();
                        // A non-negative length means data arrived: progress is reported, then
                        // exactly len bytes are written, since the buffer's tail may still hold
                        // bytes from an earlier read.
                        if (len >= 0) {
                            message.what = ConstantUtil.DOWNLOAD_PROGRESS;
                            message.obj = mProgress;
                            mHander.sendMessage(message);
                            fos.write(buf, 0, len);
                        } else {
                            LogUtil.e(TAG, "  >>>>>>>> 下载完成>>>>.");
                            // Installation is requested before DOWNLOAD_SUCCESS is posted.
                            installAPK(mContext, versionNameNew + ".apk");
                            //下载完成
                            message.what = ConstantUtil.DOWNLOAD_SUCCESS;
                            message.obj = mProgress;
                            mHander.sendMessage(message);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = ConstantUtil.DOWNLOAD_FAILED;
                    mHander.sendMessage(message);
                } finally {
                    //关闭流，出错时也关闭
                    try {
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Disconnect runs after the streams close, whether or not the download
                    // succeeded.
                    if (conn != null) conn.disconnect();
                }
            }

        }).start();
    }


    /**
     * Opens the system package installer for a file in the download folder. Names that resolve
     * outside the folder, or files that are missing, only log and return, and a failure to start
     * the activity is printed and ignored.
     */
    public void installAPK(Context context, String fileName) {
        File file = new File(FileOperation.MYLOG_PATH_SDCARD_DIR, fileName);
        if (!isInDirectory(new File(FileOperation.MYLOG_PATH_SDCARD_DIR), file)) {
            LogUtil.e(TAG, "install  package  invalid name >>>>>>>" + fileName);
            return;
        }
        if (!file.exists()) {
            LogUtil.e(TAG, "install  package  not exists >>>>>>>" + FileOperation.MYLOG_PATH_SDCARD_DIR + fileName);
            return;
        }

        LogUtil.e(TAG, ">>>>>>>>>install  package   >>>>>>>" + FileOperation.MYLOG_PATH_SDCARD_DIR + fileName);
        LogUtil.e(TAG, "install  package Name >>>>>>>" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison, and the trailing
     * separator stops "/data/apk" from matching "/data/apk2/x.apk"; any IOException counts as
     * outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the system screen where the user allows this app to install unknown packages;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context start it.
     */
    private void startInstallPermissionSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
