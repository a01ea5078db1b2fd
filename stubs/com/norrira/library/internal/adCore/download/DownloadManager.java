// Stand-in for the Norrira ad SDK's app-download manager (no served artifact): no ad offers an app,
// so nothing is downloaded.
package com.norrira.library.internal.adCore.download;

import android.app.Application;

public class DownloadManager {
    public static void init(Application application) {
    }

    public static void setStorageDir(String dir) {
    }
}
