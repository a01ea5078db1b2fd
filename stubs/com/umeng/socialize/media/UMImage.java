// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a share image (URL, file or
// resource); the stand-in shares nothing, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage implements UMediaObject {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, int resId) {
    }
}
