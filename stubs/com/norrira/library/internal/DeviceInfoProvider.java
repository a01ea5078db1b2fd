// Stand-in for the Norrira ad SDK's device-information provider (no served artifact).
package com.norrira.library.internal;

import android.app.Application;

public class DeviceInfoProvider {
    public DeviceInfoProvider(Application application) {
    }
}
