// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a platform's sign-in handler;
// the stand-in needs no sign-in to share, so each call does nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public void addToSocialSDK() {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareAfterAuthorize(boolean shareAfterAuthorize) {
    }
}
