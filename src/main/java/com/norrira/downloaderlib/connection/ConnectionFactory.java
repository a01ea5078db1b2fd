/*
 * Builds a Connection for a url with fixed read and connect timeouts. It returns null instead of
 * throwing, so callers must check the result.
 */
package com.norrira.downloaderlib.connection;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class ConnectionFactory {

    private static final String TAG = ConnectionFactory.class.getName();

    public static Connection openConnection(String url) {
        Connection connection = null;

        // Both null and "" take this branch, so an empty url yields null with only a warning
        // logged.
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "Try to open connection for an empty url.");

        } else {
            HttpConnection.ConnectionOptions connectionOptions = new HttpConnection.ConnectionOptions();
            // Both timeouts are in milliseconds, so 30000 allows 30 seconds to connect and 30
            // seconds between reads.
            connectionOptions.withReadTimeout(30000);
            connectionOptions.withConnectTimeout(30000);

            try {
                connection = new HttpConnection(url, connectionOptions);

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "Open connection for url: [" + url + "] failed");
                connection = null;
            }
        }

        return connection;
    }
}
