// Stand-in for the Norrira ad SDK's app configuration (no served artifact): it keeps the app source.
package com.norrira.library.internal;

import android.app.Application;

public class NorriraAppConfig {
    private static AppSource source;

    public static void init(Application application) {
    }

    public static void setSource(AppSource appSource) {
        source = appSource;
    }

    public static AppSource getSource() {
        return source;
    }
}
