/*
 * Reads and writes typed values in the private "settings" preferences file.
 */
package com.landeza.baoxiao.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置（SharedPreferences "settings"）
 */
public class SettingUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * 读出 key 的值；没有存过时返回 defValue。值的类型须与 defValue 相同（boolean、long、int）
     */
    @SuppressWarnings("unchecked")
    public static <T> T getSharedPreferences(Context context, String key, T defValue) {
        // Reads through getAll instead of a typed getter, so one method serves every type; the
        // cast is unchecked.
        Object value = prefs(context).getAll().get(key);
        // A mismatch, e.g. a key saved with setEditor(long) but read with an Integer default,
        // returns a Long and fails with ClassCastException where the caller uses it.
        return value == null ? defValue : (T) value;
    }

    public static void setEditor(Context context, String key, boolean value) {
        // apply writes to disk in the background; the new value can be read back at once.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setEditor(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setEditor(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
