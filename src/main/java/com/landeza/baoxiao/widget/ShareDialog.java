/*
 * Presents a bottom share sheet for one article and carries out the chosen action. The actions are
 * posting to WeChat, WeChat Moments, QQ, QZone or Weibo through the social SDK, saving to WeChat
 * favourites or the app's own favourites, copying the link, or saving the article's media to
 * external storage. The constructor builds the sheet, registers the platform handlers and fills
 * per-platform share content with a bundled icon; a background fetch of the main picture then
 * writes it to a file and rebuilds that content around the file. Picture fetches go through the
 * Fresco pipeline on one shared background thread, while toasts and the SDK post are moved back to
 * the UI thread. Except for cancel, each button click reports a share code to the server and
 * closes the sheet.
 */
package com.landeza.baoxiao.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.common.internal.Closeables;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferInputStream;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXLoginRegistActivity;
import com.landeza.baoxiao.activity.BaseActivity;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.http.BXHttpAgent;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.http.JsonResponseHandler;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.share.ShareContentWebPage;
import com.landeza.baoxiao.share.WechatShareManager;
import com.landeza.baoxiao.util.ClipBoardUtils;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;

public class ShareDialog implements View.OnClickListener {
    /**
     * The host activity: it inflates the layout, hosts the dialog, and is the context for every
     * toast, broadcast and SDK call made here.
     */
    private Activity mcontext;
    private String shareUrl;
    private Dialog dialog;
    /**
     * Public and static, so each new dialog replaces it; it holds the Weibo handler of the most
     * recently built dialog.
     */
    public static SinaSsoHandler sinaHandler;
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private SocializeListeners.UMAuthListener mAuthInfo;
    private String shareContent;
    private String shareTitle;
    /**
     * Taken from the article's main picture path in initUMeng; performShare fetches this address
     * again before each platform post.
     */
    private String articleMainImg;
    private ArticleView articleView;
    /**
     * Stays null until a main-picture fetch has been written to disk. Until then setShareContent
     * falls back to the bundled icon and addToWechatFavourite refuses to share. It is written from
     * the background executor thread.
     */
    private String mainPicFilePath;
    private int shareType = 0;
    /**
     * One background thread for the picture reads of every dialog; a supplier made per call would
     * leave its thread pools running. With one thread, a request's intermediate and final results
     * are handled in turn, so the final picture is written once.
     */
    private static final Executor BACKGROUND_EXECUTOR = new DefaultExecutorSupplier(1).forBackgroundTasks();

    /**
     * The order matters: init needs the dialog, and initUMeng must set shareUrl, shareTitle and
     * shareContent before setShareContent reads them. This first setShareContent uses the icon
     * unless the picture fetch has already written its file.
     */
    public ShareDialog(Activity activity, ArticleView view) {
        this.mcontext = activity;
        dialog = new Dialog(activity, R.style.MyDialogStyle);
        articleView = view;
        init();

        initUMeng(view);
        setShareContent();
    }


    /**
     * Inflates the sheet layout and routes every button to onClick, so the ids looked up here must
     * match the cases handled there.
     */
    private void init() {
        View rootView = LayoutInflater.from(mcontext).inflate(R.layout.custom_board, null);

        View wechatBtn = rootView.findViewById(R.id.wechat);
        wechatBtn.setOnClickListener(this);

        View wechatCircleBtn = rootView.findViewById(R.id.wechat_circle);
        wechatCircleBtn.setOnClickListener(this);

        View qqBtn = rootView.findViewById(R.id.qq);
        qqBtn.setOnClickListener(this);

        View qZoneBtn = rootView.findViewById(R.id.qzone);
        qZoneBtn.setOnClickListener(this);

        View wechatFavouriteBtn = rootView.findViewById(R.id.wechat_favourite);
        wechatFavouriteBtn.setOnClickListener(this);

        View weiboBtn = rootView.findViewById(R.id.weibo);
        weiboBtn.setOnClickListener(this);

        View favouriteBtn = rootView.findViewById(R.id.favourite);
        favouriteBtn.setOnClickListener(this);

        View shareCopyBtn = rootView.findViewById(R.id.share_copy);
        shareCopyBtn.setOnClickListener(this);

        View downloadBtn = rootView.findViewById(R.id.download);
        downloadBtn.setOnClickListener(this);

        View cancelBtn = rootView.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);

        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the window to the bottom of the screen with a slide-in animation style.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.pushstyle);

        // Sets the dialog width to the full display width in pixels, so the sheet spans the screen
        // instead of using the dialog style's own width.
        lp.width = mcontext.getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
    }

    public void show() {
        // Skips showing when there is no activity, when it is finishing and can no longer host a
        // window, or when the sheet is already up.
        if (null != mcontext && !mcontext.isFinishing() && null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Only dismisses a showing dialog, so it can be called repeatedly, for instance both from
        // onClick and from the share completion callback.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each branch sets the code that statShare reports: wechat 0, circle 1, qq 2, qzone 3, weibo
     * 4, wechat favourite 5, copy 7, download 8. The favourite branch leaves the code at its
     * starting 0; cancel only closes the dialog and reports nothing. This local variable hides the
     * field of the same name, so the field is never changed here.
     */
    @Override
    public void onClick(View v) {
        int shareType = 0;
        switch (v.getId()) {
            case R.id.wechat:
                performShare(SHARE_MEDIA.WEIXIN);
                shareType = 0;
                break;
            case R.id.wechat_circle:
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareType = 1;
                break;
            case R.id.wechat_favourite:
                addToWechatFavourite();
                shareType = 5;
                break;
            case R.id.weibo:
                performShare(SHARE_MEDIA.SINA);
                shareType = 4;
                break;
            case R.id.qq:
                performShare(SHARE_MEDIA.QQ);
                shareType = 2;
                break;
            case R.id.qzone:
                performShare(SHARE_MEDIA.QZONE);
                shareType = 3;
                break;
            case R.id.share_copy:
                ClipBoardUtils.copy(shareUrl, mcontext);
                ToastUtils.showLongToast(mcontext, R.string.copy_success);
                shareType = 7;
                break;
            case R.id.favourite:
                addToFavourite();
                break;
            case R.id.download:
                download(articleView);
                shareType = 8;
                break;
            case R.id.cancel:
                // Nothing was shared, so no stat is posted.
                dismiss();
                return;
        }

        // The report is sent before the sheet closes and does not wait for the server. For
        // platform buttons it is sent when the post is started, since performShare has only
        // subscribed to a fetch at this point.
        statShare(shareType);
        dismiss();
    }

    /**
     * Saves the article's clip by fetching the encoded bytes at the article's GIF path and writing
     * them unchanged to a timestamped file in a folder under external storage.
     */
    private void download(ArticleView view) {
        ToastUtils.showLongToast(mcontext, "正在下载");
        Uri uri = Uri.parse(view.getItemView().getGifPath());
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();

        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, mcontext);

        DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // Progressive loading can deliver partial results; those are skipped and
                        // only a finished source is read.
                        if (!dataSource.isFinished()) {
                            Logger.d("cache", "return");
                            return;
                        }
                        CloseableReference<PooledByteBuffer> buffRef = dataSource.getResult();
                        if (buffRef != null) {
                            PooledByteBufferInputStream is = new PooledByteBufferInputStream(buffRef.get());
                            try {

                                ImageFormatChecker.getImageFormat(is);

                                // The folder is created with its parents on first use; if it
                                // cannot be made, the later file creation throws an IOException,
                                // which is only logged.
                                File file = new File(Environment.getExternalStorageDirectory()+File.separator + "-爆笑姐夫视频图片" + File.separator);
                                if (!file.exists()){
                                    file.mkdirs();
                                }

                                // The extension follows the article type: a GIF article gives
                                // .gif, any other article gives .mp4, though the bytes come from
                                // the GIF path in both cases.
                                String suffix = ".gif";
                                if (articleView.isGif()){
                                    suffix = ".gif";
                                }else{
                                    suffix =".mp4";
                                }


                                // For a non-GIF article written at millisecond time 123456 this
                                // gives jiefu_123456.mp4; the timestamp keeps separate downloads
                                // from overwriting each other.
                                File saveFile = new File(file, "jiefu_"+System.currentTimeMillis() + suffix);
                                if (!saveFile.exists()){
                                    saveFile.createNewFile();
                                }
                                FileUtils.copyInputStreamToFile(is, saveFile);

                                // Asks the media scanner to index the new file so gallery apps
                                // list it without a full rescan.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(saveFile);
                                intent.setData(uri);
                                mcontext.sendBroadcast(intent);

                                // This callback runs on the background executor, so the success
                                // toast is posted to the main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showLongToast(mcontext,"成功保存至SD卡下\"-爆笑姐夫视频图片\"目录");
                                    }
                                });
                            } catch (IOException e) {
                                Logger.d("cache", "ioexception");
                            } finally {
                                // The stream and the pooled buffer reference are closed on every
                                // path, including after an IOException, so the buffer goes back to
                                // Fresco's pool.
                                Closeables.closeQuietly(is);
                                CloseableReference.closeSafely(buffRef);
                            }
                            Logger.d("cache", "end");
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // A failed fetch is only logged; the user sees just the earlier
                        // "downloading" toast.
                        Logger.d("cache", "cache failed");
                    }
                };
        // Subscribes on the shared background thread, so the disk writes stay off the UI thread.
        dataSource.subscribe(dataSubscriber, BACKGROUND_EXECUTOR);
    }

    /**
     * Starts the main-picture fetch, then on the calling thread sets the share text fields and
     * registers each platform handler with the SDK.
     */
    private void initUMeng(ArticleView view) {
        articleMainImg = view.getMainPicPath();

        Uri uri = Uri.parse(view.getMainPicPath());
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();

        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, mcontext);

        DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // Partial progressive results are skipped; only the finished picture is
                        // written.
                        if (!dataSource.isFinished()) {
                            Logger.d("cache", "return");
                            return;
                        }
                        CloseableReference<PooledByteBuffer> buffRef = dataSource.getResult();
                        if (buffRef != null) {
                            PooledByteBufferInputStream is = new PooledByteBufferInputStream(buffRef.get());
                            try {

                                ImageFormatChecker.getImageFormat(is);

                                // The picture is saved as share.gif in the external storage root
                                // whatever its real format; performShare writes the same file, so
                                // the latest finished fetch decides its contents.
                                File file = new File(Environment.getExternalStorageDirectory(), "share.gif");
                                FileUtils.copyInputStreamToFile(is, file);
                                mainPicFilePath = file.getAbsolutePath();
                                // Rebuilds all platform content now that a local file exists,
                                // replacing the bundled icon used until now.
                                setShareContent();
                            } catch (IOException e) {
                                Logger.d("cache", "ioexception");
                            } finally {
                                Closeables.closeQuietly(is);
                                CloseableReference.closeSafely(buffRef);
                            }
                            Logger.d("cache", "end");
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        Logger.d("cache", "cache failed");
                    }
                };
        dataSource.subscribe(dataSubscriber, BACKGROUND_EXECUTOR);

        shareUrl = view.getUrl();
        // The share title is a fixed app name, while the article's own title becomes the share
        // text.
        shareTitle = "爆笑姐夫";
        shareContent = view.getTitle();

        //设置分享内容
       mController.setShareContent(shareContent);
        //设置分享图片，参数2为图片的url地址
        mController.setShareMedia(new UMImage(mcontext, view.getMainPicPath()));
        // Removes from the SDK's platform list the platforms this sheet offers no button for.
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT);

        mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
        sinaHandler = new SinaSsoHandler(mcontext);
        // Makes Weibo continue with the post once the user has authorized, rather than stopping
        // after authorization.
        sinaHandler.setShareAfterAuthorize(true);
        sinaHandler.setTargetUrl(shareUrl);
        sinaHandler.addToSocialSDK();
        UMWXHandler wxHandler = new UMWXHandler(mcontext, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(mcontext, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // This second WeChat handler is marked for Moments, the target of WEIXIN_CIRCLE posts.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // QQ and QZone each get their own handler, built from the same app id and key.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mcontext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mcontext, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();


    }

    /**
     * Rebuilds the content objects for all five platforms from the current fields. It runs once
     * from the constructor and again after each picture write, so later builds pick up the saved
     * file.
     */
    private void setShareContent() {
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(shareTitle);
        weixinContent.setTargetUrl(shareUrl);
        UMImage umImg = null;
        // Uses the saved picture when one exists and the bundled share icon otherwise, so every
        // platform gets an image even before the fetch completes.
        if (mainPicFilePath!=null){
            File imgFile = new File(mainPicFilePath);
            umImg = new UMImage(mcontext, imgFile);
        }else{
            umImg = new UMImage(mcontext, R.drawable.icon_share);
        }
        weixinContent.setShareImage(umImg);
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        // Moments content uses the article text as its title rather than the fixed app title used
        // by the other platforms.
        circleMedia.setTitle(shareContent);
        circleMedia.setShareImage(umImg);
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);

        //QQ
        QQShareContent	qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(shareTitle);
        qqShareContent.setShareImage(umImg);
        qqShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qqShareContent);

        //QQ空间
        QZoneShareContent	qzone = new QZoneShareContent();
        qzone.setShareContent(shareContent);
        qzone.setTargetUrl(shareUrl);
        qzone.setTitle(shareTitle);
        qzone.setShareImage(umImg);
        mController.setShareMedia(qzone);

        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setTitle(shareTitle);
        // Weibo gets the link appended to the text with no separator: text "abc" and link L give
        // "abcL".
        sinaContent.setShareContent(shareContent+shareUrl);
        sinaContent.setTargetUrl(shareUrl);
        sinaContent.setShareImage(umImg);
        sinaContent.setAppWebSite(shareUrl);
        mController.setShareMedia(sinaContent);

        // Stores the article id in the app cache under shareArticleId on every rebuild,
        // overwriting the value left by any earlier article.
        BaseActivity.getACache().put("shareArticleId",articleView.getId());
    }

    private void addToWechatFavourite(){
        // WeChat favourites need the saved local picture, so the action is refused with a toast
        // until a fetch has written it.
        if (TextUtils.isEmpty(mainPicFilePath)){
            ToastUtils.showShortToast(mcontext, "无法获取图片，请稍后再试");
            return;
        }
        new WechatShareManager(mcontext).share( new ShareContentWebPage(shareTitle,shareContent,shareUrl,mainPicFilePath), 2,"favourite");
    }

    private void addToFavourite(){
        // Without a logged-in user the login screen opens instead, and nothing is saved.
        if (BXApplication.getInstance().getUserView()==null){
            Intent intent = new Intent(mcontext, BXLoginRegistActivity.class);
            mcontext.startActivity(intent);
        }else{
           BXHttpAgent.post("user/like/save.html", HttpParams.getArticleFavouriteParams(articleView.getId()),
                    new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
                            if (response != null) {
                                // Both result codes show the server's data text, so the user sees
                                // the server's message whether or not the save worked.
                                if (response.getCode().equals("0")) {
                                    ToastUtils.showLongToast(mcontext,response.getData());
                                } else {
                                    ToastUtils.showLongToast(mcontext,response.getData());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
                            // Status 0 means no response arrived and is shown as no network; 400
                            // and above show a server error; any other status shows nothing.
                            if (statusCode == 0) {
                                ToastUtils.showLongToast(mcontext,R.string.no_network);
                            } else if (statusCode >= 400) {
                                ToastUtils.showLongToast(mcontext,R.string.error_server);
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the main picture again before every platform post, rewrites share.gif and rebuilds
     * the content before posting, so the post carries the saved file. If the fetch fails or the
     * write throws, only a log line is written and no post is made.
     */
    private void performShare(final SHARE_MEDIA platform) {
        Uri uri = Uri.parse(articleMainImg);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();

        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, mcontext);

        DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // Only the finished result leads to a post, so progressive partial results
                        // cannot trigger extra shares.
                        if (!dataSource.isFinished()) {
                            Logger.d("cache", "return");
                            return;
                        }
                        CloseableReference<PooledByteBuffer> buffRef = dataSource.getResult();
                        if (buffRef != null) {
                            PooledByteBufferInputStream is = new PooledByteBufferInputStream(buffRef.get());
                            try {

                                ImageFormatChecker.getImageFormat(is);

                                File file = new File(Environment.getExternalStorageDirectory(), "share.gif");
                                FileUtils.copyInputStreamToFile(is, file);
                                mainPicFilePath = file.getAbsolutePath();
                                setShareContent();

                                // The fetch callback runs on the background executor, so the post
                                // is handed to the UI thread. cleanListeners clears listeners left
                                // on the controller by earlier posts before a new one is attached.
                                mcontext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mController.getConfig().cleanListeners();
                                        mController.postShare(mcontext, platform, new SocializeListeners.SnsPostListener() {
                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                                                // Closes the sheet when the SDK reports completion
                                                // with any code. onClick normally closes it first,
                                                // so dismiss here usually finds it closed and does
                                                // nothing.
                                                dismiss();
                                            }
                                        });
                                    }
                                });
                            } catch (IOException e) {
                                Logger.d("cache", "ioexception");
                            } finally {
                                Closeables.closeQuietly(is);
                                CloseableReference.closeSafely(buffRef);
                            }
                            Logger.d("cache", "end");
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        Logger.d("cache", "cache failed");
                    }
                };
        dataSource.subscribe(dataSubscriber, BACKGROUND_EXECUTOR);
    }

    /**
     * Posts the article id and share code to the server. Every outcome is only logged, so a failed
     * report is never shown to the user.
     */
    private void statShare(int shareType) {
       BXHttpAgent.post("user/share/save.html", HttpParams.getShareSaveParams(articleView.getId(), shareType),
                new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
                        if (response != null) {
                            if (response.getCode().equals("0")) {
                                Logger.d("share","stat success");
                            } else {
                                Logger.d("share","stat failed:"+statusCode);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
                        // Status 0 is logged as no network and 400 or above as a server error;
                        // other failure statuses leave no log line.
                        if (statusCode == 0) {
                            Logger.d("share",R.string.no_network);
                        } else if (statusCode >= 400) {
                            Logger.d("share",R.string.error_server);
                        }
                    }
                });
    }
}
