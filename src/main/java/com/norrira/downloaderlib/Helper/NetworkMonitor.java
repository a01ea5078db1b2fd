/*
 * Reports whether Wi-Fi is connected, using a Context stored through setContext. The Context is
 * held weakly, so isWifiConnected returns false before setContext is called or after the Context
 * has been collected. isNetworkConnected queries ConnectivityManager by legacy network type before
 * Lollipop and scans all networks from Lollipop on. toConnectivityType and getNetworkTypeName
 * translate the caller's type code for each of these paths.
 */
package com.norrira.downloaderlib.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public class NetworkMonitor
{
    private static final String logTag = NetworkMonitor.class.getName();
    /**
     * A weak reference lets the Context be garbage-collected even while this static field still
     * points at it.
     */
    private static WeakReference<Context> contextRef = null;

    /**
     * Passing null clears the stored Context, after which isWifiConnected reports false.
     */
    public static void setContext(Context context)
    {
        if (context != null)
            {
                contextRef = new WeakReference<Context>(context);
            }

        else
        {
            contextRef = null;
        }
    }

    public static boolean isWifiConnected()
    {
        boolean result;
        // get() is read twice here. The second read can return null if the Context is collected in
        // between, and isNetworkConnected then returns false.
        if (contextRef != null && contextRef.get() != null)
        {
            result = isNetworkConnected(contextRef.get(), ConnectivityManager.TYPE_WIFI);
            Log.d(logTag, "WIFI is " + (result ? "" : "not ") + "connected.");
        }
        else
        {
            result = false;
        }

        return result;
    }

    // the type passed in here uses 1 for Wi-Fi and 2 for mobile
    private static int toConnectivityType(int type)
    {
        if (type == ConnectivityManager.TYPE_WIFI)
        {
            return ConnectivityManager.TYPE_WIFI;
        }
        else if (type == 2)
        {
            return ConnectivityManager.TYPE_MOBILE;
        }

        // Any type other than 1 or 2 falls back to Wi-Fi.
        return ConnectivityManager.TYPE_WIFI;
    }

    private static boolean isNetworkConnected(Context context, int type)
    {
        boolean connected = false;

        if (context != null)
        {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                //noinspection deprecation
                NetworkInfo info = connectivity.getNetworkInfo(toConnectivityType(type));
                connected = info != null && info.isConnected();
            }
            else
            {
                Network[] networks = connectivity.getAllNetworks();

                // The loop stops at the first matching network that is connected. A matching
                // network that is disconnected lets the search continue.
                for (int i = 0; i < networks.length; i++)
                {
                    NetworkInfo info = connectivity.getNetworkInfo(networks[i]);

                    // Matching is by type name: type 1 gives "WIFI", which is compared with
                    // NetworkInfo.getTypeName().
                    if (info != null && getNetworkTypeName(type).equals(info.getTypeName()))
                    {
                        connected = info.isConnected();


                        if (connected)
                        {
                            break;
                        }
                    }
                }
            }
        }

        return connected;
    }

    private static String getNetworkTypeName(int type)
    {
        // Types other than 1 and 2 keep the name "UNKNOWN".
        String typeName = "UNKNOWN";
        switch (type)
        {
            case ConnectivityManager.TYPE_WIFI:
                typeName = "WIFI";
                break;
            case 2:
                typeName = "MOBILE";
                break;
        }

        return typeName;
    }
}
