// Stand-in for the Norrira ad SDK's native ad engine (no served artifact): no ad is delivered; every
// load fails with "no ad" (kind 1, code 204) on the main thread.
package com.norrira.library.internal.adCore.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrira.library.internal.adCore.AdCoreEvents;

public class NativeAdLoader {
    private AdCoreEvents.Listener listener;

    public NativeAdLoader(Context context, boolean manual, int width, int height) {
    }

    public void setListener(AdCoreEvents.Listener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(1, 204);
            }
        });
    }
}
