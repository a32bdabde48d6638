/*
 * Appends timestamped lines to a log file on external storage and copies single files or whole
 * folder trees. writeLogtoFile creates the folder and file as needed, checks the size through
 * getFileSize and recreates the file when it grows too large, then appends one line; its lock and
 * the shared date format are class-wide. copyFile and copyFolder are instance methods that report
 * success as a boolean, and copyFolder recurses into subfolders.
 */
package com.raltelio.app.android.xuanwuoperator.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileOperation {

    public static String MYLOG_PATH_SDCARD_DIR = Environment
            .getExternalStorageDirectory() + "/720XWYW_Log/";// 日志文件在sdcard中的路径
    private static String MYLOGFILEName = "Log.txt";// 本类输出的日志文件名称
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
    private static String External_PATH_SDCARD_DIR = Environment.getExternalStorageDirectory() + "/720XWYW_Video/";// 视频文件在SD卡中的路径
    private static String TAG = "FileOperation";
    /**
     * 打开日志文件并写入日志
     * @param logType     日志级别：v d i e等
     * @param tag
     * @param text        日志内容
     */
    public static synchronized void writeLogtoFile(String logType, String tag, String text) {// 新建或打开日志文件
        // Being static synchronized lets only one thread at a time into this method, which also
        // guards the shared SimpleDateFormat, a type that is not thread-safe.
        try {

            Date nowtime = new Date();
            // Each line is timestamp, level, tag and text, separated by four spaces.
            String needWriteMessage = myLogSdf.format(nowtime) + "    "
                    + logType + "    " + tag + "    " + text;


            Log.e(tag, "external>>>>>>writeLogtoFile:" + MYLOG_PATH_SDCARD_DIR);
            File dirsFile = new File(MYLOG_PATH_SDCARD_DIR);
            if (!dirsFile.exists()) {
                Log.e(tag, "external>>>>>>writeLogtoFile:" + MYLOG_PATH_SDCARD_DIR + "不存在 创建。。。。");
                dirsFile.mkdirs();
            }

            File file = new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName);
            if (!file.exists()) {
                Log.e(tag, "external>>>>>>writeLogtoFile:" + MYLOG_PATH_SDCARD_DIR + MYLOGFILEName + "不存在 创建。。。。");
                file.createNewFile();
            }
            // getFileSize returns kilobytes, so this check compares against 51200 KB and recreates
            // the file only above that; the logged size is also in KB.
            long size = getFileSize(file);
            if (size > 50 * 1024) {
                file.delete();
                Log.e("Logutil>>>:", "文件大小删除重建：" + size);
                file.createNewFile();
            }
            // true opens the file in append mode; both writers are closed, also when a write fails.
            try (FileWriter filerWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
                 BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
                bufWriter.write(needWriteMessage);
                bufWriter.newLine();
            }
        } catch (Exception e) {
            // Any failure in creating or writing the file is only printed, so a log call never
            // throws to its caller.
            e.printStackTrace();
        }
    }


    /**
     * 文件大小，单位KB
     */
    private static long getFileSize(File f) {
        // available() on a newly opened file stream is taken as the file length, then divided down
        // to whole KB, so 1500 bytes gives 1. A missing file gives 0, as does an error before the
        // length is read.
        long size = 0;
        try {
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                size = fis.available();
                fis.close();
                size = size / 1024;
            }
        } catch (Exception e) {
        }

        return size;
    }


    private static long getDataTotalSize() {

        // Returns free space on external storage, not total size: available blocks times block
        // size, in KB. For example, 1000 free blocks of 4096 bytes give 4000.
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        long free_size = availCount * blockSize / 1024;

        LogUtil.e(TAG, "freeSpace：" + free_size);
        return free_size;

    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    public boolean copyFile(String oldPath, String newPath) {
        boolean isok = true;
        try {
            File oldfile = new File(oldPath);
            // A missing, non-file or unreadable source returns false before any target is opened,
            // so newPath is left untouched.
            if (!oldfile.exists()) {
                //文件不存在时
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldfile.isFile()) {
                //不是文件时
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldfile.canRead()) {
                //文件不能读取时
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            try (FileInputStream inStream = new FileInputStream(oldPath); //读入原文件
                 FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];
                int byteread = 0;
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                fs.flush();
            }
        } catch (Exception e) {
            // An error mid-copy returns false but leaves the partly written target in place.
            isok = false;
            e.printStackTrace();
        }
        return isok;

    }

    /**
     * 复制整个目录中的文件夹
     *
     * @param oldPath String 原文件夹路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf
     * @return boolean
     */
    public boolean copyFolder(String oldPath, String newPath) {
        boolean isok = true;
        try {
            File newFolder = new File(newPath);
            if (!newFolder.exists()) {
                //文件夹不存在时，创建文件夹
                if (!newFolder.mkdirs()) {
                    Log.e("--Method--", "copyFolder: cannot create directory.");
                    return false;
                }
            }
            File file = new File(oldPath);
            // File.list() gives null when oldPath is not a readable directory; the loop then
            // throws, and the catch turns that into false.
            String[] files = file.list();   //读入原文件夹
            File filePath = null;

            for (String s : files) {
                // The separator is added only when oldPath lacks a trailing one, so "a/b" and
                // "a/b/" resolve children the same way.
                if (oldPath.endsWith(File.separator)) {
                    filePath = new File(oldPath + s);
                } else {
                    filePath = new File(oldPath + File.separator + s);
                }

                if (filePath.isDirectory()) {
                    // Subfolders are copied by recursion, with the same target folder layout; a
                    // subfolder that fails stops the whole copy.
                    if (!copyFolder(oldPath + "/" + s, newPath + "/" + s)) {
                        return false;
                    }
                } else {
                    if (!filePath.exists()) {
                        //文件不存在时
                        Log.e("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!filePath.isFile()) {
                        //不是文件时
                        Log.e("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!filePath.canRead()) {
                        //文件不能读取时
                        Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    }
                    try (FileInputStream inStream = new FileInputStream(filePath);  //读入原文件
                         FileOutputStream fs = new FileOutputStream(newPath + "/" + (filePath).getName())) {  //文件输出到
                        byte[] buffer = new byte[1024];
                        int byteRead = 0;
                        while ((byteRead = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteRead);
                        }
                        fs.flush();
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway leaves the files and folders already copied in the target.
            isok = false;
            e.printStackTrace();
        }
        return isok;
    }
}
