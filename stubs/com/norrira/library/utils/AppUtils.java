// Stand-in for the Norrira ad SDK's device helpers (no served artifact); they do their real work.
package com.norrira.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {
    public static class ScreenSize {
        public final int width;

        ScreenSize(int width) {
            this.width = width;
        }
    }

    /** The platform's HTTP user agent. */
    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent");
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static ScreenSize getScreenSize(Context context) {
        return new ScreenSize(context.getResources().getDisplayMetrics().widthPixels);
    }

    /** Keeps the activity in its present orientation. */
    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
