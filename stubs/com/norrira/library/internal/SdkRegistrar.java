// Stand-in for the Norrira ad SDK's first-run registration (no served artifact): it registers nothing.
package com.norrira.library.internal;

import android.app.Application;

public class SdkRegistrar {
    public static void register(Application application, String sourceKey) {
    }
}
