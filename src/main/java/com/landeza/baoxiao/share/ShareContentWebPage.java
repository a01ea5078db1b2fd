/*
 * Immutable holder of the four page values. The fields are package-private, so WechatShareManager
 * in the same package reads them directly.
 */
package com.landeza.baoxiao.share;

/**
 * 分享到微信的网页内容：标题、描述、网页地址和本地缩略图路径。
 */
public class ShareContentWebPage {
    final String title;
    final String content;
    final String url;
    final String localImagePath;

    public ShareContentWebPage(String title, String content, String url, String localImagePath) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.localImagePath = localImagePath;
    }
}
