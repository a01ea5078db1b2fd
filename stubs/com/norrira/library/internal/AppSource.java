// Stand-in for the Norrira ad SDK's app source (no served artifact): its key is the app key.
package com.norrira.library.internal;

import android.app.Application;

public class AppSource {
    private String appKey;

    public AppSource(Application application) {
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
    }

    public void setAppId(String appId) {
    }

    public String getSourceKey() {
        return appKey;
    }
}
