// Stand-in for the Norrira ad SDK's token service (no served artifact): a refresh contacts no server
// and reports success on the main thread.
package com.norrira.library.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NorriraTokenHolder {
    public interface InitCallback {
        void onResult(boolean success);
    }

    public static void refresh(Context context, boolean force, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(true);
            }
        });
    }
}
