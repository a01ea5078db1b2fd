// Stand-in for the status-bar library (com.zr.library), which no registry serves: the system checks.
package com.zr.library.util;

import android.os.Build;

public class CompatUtil {
    /** The window's status-bar colour can be set from Android 5.0 (API 21) on. */
    public static boolean checkCompatiblity() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** MIUI (Xiaomi) and Flyme (Meizu) ROMs. */
    public static boolean checkSpecialRom() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
