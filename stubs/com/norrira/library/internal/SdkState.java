// Stand-in for the Norrira ad SDK's state store (no served artifact): kept in memory; setting the
// date marks registration as done.
package com.norrira.library.internal;

import android.app.Application;

import java.util.Date;

public class SdkState {
    private static final SdkState instance = new SdkState();

    private boolean initialized;

    public static void init(Application application) {
    }

    public static SdkState getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDate(Date date) {
        initialized = true;
    }
}
