// Stand-in for the Norrira ad SDK's debug settings (no served artifact): no debug settings are read,
// and the native-ad bind limit is the SDK's 10.
package com.norrira.library.settings;

import android.app.Application;

public class DebugSwitch {
    public static void init(Application application) {
    }

    public static int getMaxBindCount() {
        return 10;
    }
}
