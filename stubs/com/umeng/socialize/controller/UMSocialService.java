// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a share always succeeds
// (code 200) without leaving the app, reported to the listener on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
    UMSocialService() {
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMediaObject media) {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, 200, new SocializeEntity());
            }
        });
    }
}
