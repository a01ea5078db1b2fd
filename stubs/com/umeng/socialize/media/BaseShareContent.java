// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the setters every platform's
// share content has; the stand-in shares nothing, so it keeps nothing.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }
}
