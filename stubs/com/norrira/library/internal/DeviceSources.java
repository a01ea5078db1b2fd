// Stand-in for the Norrira ad SDK's device-information registry (no served artifact): it collects
// nothing.
package com.norrira.library.internal;

import android.app.Application;

public class DeviceSources {
    public static void init(Application application) {
    }

    public static void add(DeviceInfoProvider provider) {
    }
}
