// Stand-in for the Norrira ad SDK's splash ad engine (no served artifact): no ad is delivered; every
// load fails with "no ad" (kind 1, code 204) on the main thread, and nothing is ever ready to show.
package com.norrira.library.internal.adCore.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.norrira.library.internal.adCore.AdCoreEvents;

public class SplashAdCore {
    private AdCoreEvents.Listener listener;

    public SplashAdCore(Context context) {
    }

    public void setListener(AdCoreEvents.Listener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(1, 204);
            }
        });
    }

    public void show(ViewGroup container) {
    }

    public void attachFooter(ViewGroup container) {
    }
}
