// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: one shared config that keeps
// nothing; no SSO screen is ever started, so no request code has a handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig CONFIG = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
    }

    public void setSinaCallbackUrl(String url) {
    }

    public void cleanListeners() {
    }
}
