/*
 * Wraps one private SharedPreferences file in a process-wide singleton whose preferences and
 * Editor are static. Every save writes synchronously, with commit right after the put.
 */
package com.raltelio.app.android.xuanwuoperator.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharepreferencePlus {

    private static SharedPreferences mSharePreferences;
    private static SharedPreferences.Editor mEditor;
    private static SharepreferencePlus mIkamboSharepreference;

    private SharepreferencePlus(Context context) {
        mSharePreferences = context.getSharedPreferences("xuan_wu_yun_wei", Context.MODE_PRIVATE);
        mEditor = mSharePreferences.edit();
    }

    /**
     * Only the first Context is used; later calls return the same instance whatever context they
     * pass.
     */
    public static SharepreferencePlus getInstance(Context context) {
        if (mIkamboSharepreference == null) {
            mIkamboSharepreference = new SharepreferencePlus(context);
        }
        return mIkamboSharepreference;
    }

    /**
     * 保存文本信息
     */
    public void saveColume(String key, String value) {
        mEditor.putString(key, value);
        // commit blocks until the write is done, and its boolean result is ignored, so callers
        // never learn of a failed write.
        mEditor.commit();
    }
    /**
     * int类型存储
     * @param key
     * @param value
     */
    public void saveInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }
    /**
     * 保存float 类型
     */
    public void saveFloat(String key, float value) {
        mEditor.putFloat(key, value);
        mEditor.commit();

    }

    /**
     * 获取float类型数据
     */
    public float getFloat(String key) {
        // Missing keys read as 0 for floats, null for getString(key) and 1 for getInt(key); the
        // overloads with defValue let the caller choose the fallback.
        return mSharePreferences.getFloat(key, 0);

    }
    /**
     * 获取String
     */
    public String getString(String key) {
        return mSharePreferences.getString(key, null);

    }

    /**
     * @param key      key
     * @param defValue 默认值
     * @return
     */
    public String getString(String key, String defValue) {
        return mSharePreferences.getString(key, defValue);
    }

    /**
     * int类型取值
     * @param key
     * @return
     */
    public int getInt(String key) {
        return mSharePreferences.getInt(key, 1);
    }

    /**
     * @param key      key
     * @param defValue 默认值
     * @return
     */
    public int getInt(String key, int defValue) {
        return mSharePreferences.getInt(key, defValue);
    }

    /**
     * boolean 类型存储
     * @param key
     * @param value
     */
    public void saveBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }
    /**
     * boolean 类型读取
     * @param key
     * @param defValue
     * @return
     */
    public boolean getBoolean(String key, Boolean defValue) {
        // defValue is unboxed, so passing null throws NullPointerException.
        return mSharePreferences.getBoolean(key, defValue);
    }

    /**
     * 清空
     */
    public void clearSh() {
        // Removes every key stored in this preferences file.
        mEditor.clear();
        mEditor.commit();
    }

}
