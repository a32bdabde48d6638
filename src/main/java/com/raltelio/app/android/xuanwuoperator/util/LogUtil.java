/*
 * Logs to logcat and appends each line to a text file on the sdcard path. e, d and i each check
 * printLog, send the message to logcat under a LogUtil>>> prefixed tag, then call writeLogtoFile.
 * writeLogtoFile creates the folder, lets getFileSize delete and recreate a file above 5 MB, and
 * appends a timestamped line. delFile removes a date-named log in the storage root, taking the
 * date from getDateBefore.
 */
package com.raltelio.app.android.xuanwuoperator.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtil {
    static boolean printLog = true;

    public static void e(String id, String msg) {
        if (printLog) {
            Log.e("LogUtil>>>" + id, "" + msg);
            // All three levels pass the same type argument, so file lines do not record which
            // level wrote them.
            writeLogtoFile("", id, msg);
        }
    }

    public static void d(String id, String msg) {
        if (printLog) {
            Log.d("LogUtil>>>" + id, "" + msg);
            writeLogtoFile("", id, msg);
        }
    }

    public static void i(String id, String msg) {
        if (printLog) {
            Log.i("LogUtil>>>" + id, "" + msg);
            writeLogtoFile("", id, msg);

        }
    }

    private static Boolean MYLOG_SWITCH = true; // 日志文件总开关
    private static Boolean MYLOG_WRITE_TO_FILE = MYLOG_SWITCH;// 日志写入文件开关
    private static char MYLOG_TYPE = 'v';// 输入日志类型，w代表只输出告警信息等，v代表输出所有信息
    public static String MYLOG_PATH_SDCARD_DIR = "/sdcard/720XuanWuOperator/";// 日志文件在sdcard中的路径
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;// sd卡中日志文件的最多保存天数
    public static String MYLOGFILEName = "Log.txt";// 本类输出的日志文件名称
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式

    /**
     * 打开日志文件并写入日志
     *
     * @param mylogtype
     * @param tag
     * @param text    日志内容
     */
    private static synchronized void writeLogtoFile(String mylogtype, String tag, String text) {// 新建或打开日志文件
        Date nowtime = new Date();
        String needWriteMessage = myLogSdf.format(nowtime) + "    "
                + mylogtype + "    " + tag + "    " + text;
        File dirsFile = new File(MYLOG_PATH_SDCARD_DIR);
        if (!dirsFile.exists()) {
            dirsFile.mkdirs();
        }
        // getFileSize below is called for its side effect: above 5 * 1024 * 1024 = 5242880 bytes
        // it deletes and recreates the file before this line is appended.
        File file = new File(dirsFile.toString(), MYLOGFILEName);

        // 超过大小时删除重建
        long size = getFileSize(file);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {

            }
        }
        // FileWriter in append mode also creates a missing file, so a failed createNewFile above
        // is not fatal. Write errors are printed and dropped.
        try (FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
             BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long getFileSize(File f) {
        long size = 0;
        try {
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                // The returned size is in bytes and is the length before any rotation.
                size = fis.available();
                fis.close();

                if (size > 5 * 1024 * 1024) {
                    f.delete();
                    Log.e("Logutil>>>:", "文件大小删除重建：" + size);
                    f.createNewFile();
                }
            }
        } catch (Exception e) {
        }

        return size;
    }


    public static void delFile() {// 删除日志文件
        // With SDCARD_LOG_FILE_SAVE_DAYS at 0 the date is today's. This deletes a file in the
        // storage root named with the yyyy-MM-dd date plus MYLOGFILEName, not the file
        // writeLogtoFile appends to.
        String needDelFiel = logfile.format(getDateBefore());
        File file = new File(Environment.getExternalStorageDirectory(),
                needDelFiel + MYLOGFILEName);
        if (file.exists()) {
            file.delete();
        }
    }

    private static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Setting a day number below 1 makes Calendar roll back into the previous month. For
        // example, day 2 minus 3 gives the second-to-last day of the prior month.
        now.set(Calendar.DATE, now.get(Calendar.DATE)
                - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }


}
