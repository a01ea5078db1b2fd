/*
 * Builds the sheet, wires its buttons, registers each platform handler, and sets the same title,
 * text, link and icon for every platform, all in the constructor. show and onClick then only open
 * the sheet and pick a platform or copy. Each share clears the controller's earlier listeners
 * before posting, so only the current result toast runs.
 */
package com.landeza.baoxiao.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.util.ClipBoardUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 设置页“分享给好友”：用 custom_board 的分享面板（只留各平台和复制链接）把应用的下载页分享出去，同 ShareDialog 经友盟分享。
 */
public class AppShareDialog implements View.OnClickListener {
    private static final String SHARE_TEXT = "超多搞笑图片、动图和视频，快来一起爆笑吧！";
    private final Activity mcontext;
    private final Dialog dialog;
    private final String shareUrl;
    /**
     * Every piece of share content set below is stored on this controller.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public AppShareDialog(Activity activity) {
        mcontext = activity;
        // The copy button puts this same store-page link on the clipboard.
        shareUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        dialog = new Dialog(activity, R.style.MyDialogStyle);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
        // Each id listed here must exist in custom_board; otherwise findViewById returns null and
        // setOnClickListener throws.
        for (int id : new int[]{R.id.wechat, R.id.wechat_circle, R.id.qq, R.id.qzone, R.id.weibo, R.id.share_copy, R.id.cancel}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // These buttons are only hidden, which leaves the platform, copy and cancel buttons
        // visible.
        for (int id : new int[]{R.id.wechat_favourite, R.id.favourite, R.id.download}) {
            rootView.findViewById(id).setVisibility(View.GONE);
        }
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // Bottom gravity plus MATCH_PARENT width make a full-width sheet. The attributes take
        // effect only when written back with setAttributes.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        // A platform's handler must be added before postShare can send to it. The second WeChat
        // handler targets moments through setToCircle.
        new SinaSsoHandler(activity).addToSocialSDK();
        new UMWXHandler(activity, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET").addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
        new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
        mController.setShareContent(SHARE_TEXT);
        UMImage image = new UMImage(activity, R.drawable.icon_share);
        // The five content objects cover WeChat, moments, QQ, QZone and Sina. Each gets the app
        // name as its title, the shared text, the link and icon_share.
        for (BaseShareContent content : new BaseShareContent[]{new WeiXinShareContent(), new CircleShareContent(),
                new QQShareContent(), new QZoneShareContent(), new SinaShareContent()}) {
            content.setTitle(activity.getString(R.string.app_name));
            content.setShareContent(SHARE_TEXT);
            content.setTargetUrl(shareUrl);
            content.setShareImage(image);
            mController.setShareMedia(content);
        }
    }

    public void show() {
        // Skips a finishing activity, whose window may already be gone, and does not show the
        // sheet a second time.
        if (!mcontext.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, cancel included, dismisses the sheet first. Cancel has no case, so nothing
        // else happens.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.weibo:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_copy:
                ClipBoardUtils.copy(shareUrl, mcontext);
                ToastUtils.showLongToast(mcontext, R.string.copy_success);
                break;
        }
    }

    private void share(SHARE_MEDIA platform) {
        // Clearing listeners before each post stops callbacks from earlier shares from building
        // up.
        mController.getConfig().cleanListeners();
        mController.postShare(mcontext, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only eCode 200 counts as success; any other code shows 分享失败.
                ToastUtils.showShortToast(mcontext, eCode == 200 ? "分享成功" : "分享失败");
            }
        });
    }
}
