/*
 * Starts crash reporting once per process, when the application is created and before any activity
 * runs.
 */
package com.raltelio.app.android.xuanwuoperator;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

public class XuanWuApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化腾讯bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
}
