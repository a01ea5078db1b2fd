// Stand-in for the Norrira ad SDK's usage-event tracker (no served artifact): it reports nothing.
package com.norrira.library.internal;

import android.app.Application;

public class EventTracker {
    public EventTracker(Application application, String sourceKey) {
    }

    public void start() {
    }

    public void stop() {
    }
}
