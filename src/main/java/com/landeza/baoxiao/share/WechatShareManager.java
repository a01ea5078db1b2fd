/*
 * Builds a WeChat web-page message from a ShareContentWebPage and sends it through an IWXAPI
 * created for the given activity. The thumbnail is decoded from the local path and scaled to a
 * fixed square. When decoding fails, the message is sent without a thumbnail.
 */
package com.landeza.baoxiao.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 通过微信 SDK 直接分享网页（不经友盟），scene 为 SendMessageToWX.Req 的场景：0 会话，1 朋友圈，2 收藏。
 */
public class WechatShareManager {
    private static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    /** 微信要求缩略图小于 32K */
    private static final int THUMB_SIZE = 150;

    private final IWXAPI api;

    public WechatShareManager(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, WEIXIN_APP_ID);
    }

    public void share(ShareContentWebPage content, int scene, String transaction) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.title;
        msg.description = content.content;
        // decodeFile returns null when the file is missing or is not a decodable image, which
        // skips the thumbnail.
        Bitmap bitmap = BitmapFactory.decodeFile(content.localImagePath);
        if (bitmap != null) {
            // Scales to exactly 150 by 150 whatever the aspect ratio, so non-square images are
            // stretched.
            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the millisecond clock makes transaction strings differ between calls that pass
        // the same prefix.
        req.transaction = transaction + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
