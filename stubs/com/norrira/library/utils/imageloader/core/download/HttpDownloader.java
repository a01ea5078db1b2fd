// Stand-in for the Norrira ad SDK's image downloader (no served artifact): it downloads nothing.
package com.norrira.library.utils.imageloader.core.download;

import android.content.Context;

public class HttpDownloader {
    public HttpDownloader(Context context, int connectTimeout, int readTimeout) {
    }
}
