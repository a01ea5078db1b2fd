/*
 * Gives the device code and version code used as request parameters.
 */
package com.landeza.baoxiao.home.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.landeza.baoxiao.util.Utils;

/**
 * 设备标识与版本号（请求参数 deviceCode、versionNo）
 */
public class DeviceUtils {

    /**
     * 设备码：能读到时为 IMEI，否则为 ANDROID_ID
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException without phone-state permission; it is caught
            // and imei stays null.
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            // 没有 READ_PHONE_STATE 权限（Android 10 起普通应用都读不到）
        }
        // A null or empty IMEI falls back to ANDROID_ID, so some code is always returned.
        return TextUtils.isEmpty(imei)
                ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : imei;
    }

    /**
     * 应用的版本号（versionCode）
     */
    public static int getVersionCode(Context context) {
        return Utils.getVersionCode(context);
    }
}
