/*
 * Supplies the rows of an article feed ListView: getView inflates or reuses an item_article row,
 * fills the counters, an optional top comment and the media area, then installs click and player
 * listeners. Images load through Fresco. A GIF loads at once on Wi-Fi with auto-load enabled, or
 * when it is already in the main disk cache; otherwise the still picture stays until the user taps
 * it. Videos play in the row's SurfaceVideoView. playPosition records the row last started, and
 * starting a row posts a BXEvent carrying the position that was current before. While a video
 * plays, an UpdateProgress task per row, registered in updateTasks, polls the player and writes
 * the play position back into the item.
 */
package com.landeza.baoxiao.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.home.http.BXHttpAgent;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.http.JsonResponseHandler;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.model.event.BXEvent;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.model.view.model.ArticleItemModel;
import com.landeza.baoxiao.util.BitmapUtils;
import com.landeza.baoxiao.util.DensityUtil;
import com.landeza.baoxiao.util.NetWorkUtils;
import com.landeza.baoxiao.widget.HorizontalLoadingDrawable;
import com.landeza.baoxiao.widget.HorizontalProgressBarWithNumber;
import com.landeza.baoxiao.widget.Loading;
import com.landeza.baoxiao.widget.ShareDialog;
import com.landeza.baoxiao.widget.SurfaceVideoView;
import com.loopj.android.http.RequestHandle;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class HomeAdapter extends BaseDataAdapter<ArticleView> {

    /**
     * Record where the video view sat before the up button moved it into the window content. The
     * media tap handler reads both when putting the view back.
     */
    protected ViewGroup parentView;
    protected ViewGroup.LayoutParams currentLayoutParams;
    /**
     * Holds the latest progress task for each list position, so that starting a new one can cancel
     * the old one first.
     */
    private SparseArray<UpdateProgress> updateTasks = new SparseArray<>();
    private SparseArray<RequestHandle> handles = new SparseArray<>();
    /**
     * Position of the row whose video was last started; it is 0 until a video starts. It is read
     * before being overwritten, so it can be sent in the stop event.
     */
    private int playPosition;
    private  ListView listView;
    /**
     * savedListTop keeps the top offset of the first visible child, taken when landscape is
     * entered. isLandscape flips on each press of the hot-comment support count or the down
     * button.
     */
    int savedListTop;
    boolean isLandscape=false;

    /**
     * The ListView is kept so the landscape toggles can read its first child and scroll it to a
     * row.
     */
    public HomeAdapter(Activity context, List<ArticleView> datas,ListView listView) {
        super(context, datas);
        this.listView=listView;
    }

    public SparseArray<RequestHandle> getRequestHandles() {
        return handles;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Runs for each row the ListView shows. A recycled row keeps the previous article's views and
     * listeners, so every call resets visibility and replaces each listener. The listeners capture
     * position, holder, item and articleView as final values of this call.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means there is no recycled row to reuse. The holder is stored as the view's
        // tag, so later calls skip the id lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_article, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ArticleView articleView = datas.get(position);
        holder.articleTitle.setText(articleView.getTitle());

        // Each counter is a prefix followed by a number, and only the number is coloured. The span
        // starts just past the prefix: index 2 here and for the down count, index 3 for the
        // comment and share counts. Example: an up count of 15 gives a four-character string whose
        // characters 2 and 3, the digits, turn red.
        String upStr=String.format("顶:%s",String.valueOf(articleView.getUpNum()));
        SpannableString sp=new SpannableString(upStr);
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, upStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleUp.setText(sp);

        String downStr=String.format("砸:%s",String.valueOf(articleView.getDownNum()));
        SpannableString downSp=new SpannableString(downStr);
        downSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, downSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleDown.setText(downSp);

        String commentStr=String.format("评论:%s",String.valueOf(articleView.getCommentNum()));
        SpannableString commentSp=new SpannableString(commentStr);
        commentSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 3, commentStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleComment.setText(commentSp);

        String shareStr=String.format("分享:%s",String.valueOf(articleView.getShareNum()));
        SpannableString shareSp=new SpannableString(shareStr);
        shareSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 3, shareStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleShare.setText(shareSp);

        // The tags label shows only when the article has more than one item; a count of 0 or 1
        // hides it.
        if (articleView.getItemCount() > 1) { //多图片
            holder.tags.setVisibility(View.VISIBLE);
        } else {
            holder.tags.setVisibility(View.GONE);
        }
        if(articleView.isUp()){//已顶
            holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.updown, 0, 0, 0);
        }else{//没顶
            holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.upnor, 0, 0, 0);
        }
        if(articleView.isDown()){//已踩
            holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downdown, 0, 0, 0);
        }else{//没踩
            holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downnor, 0, 0, 0);
        }
        //优质评论
        if(articleView.getCommentHotList()!=null && articleView.getCommentHotList().size()!=0){
            // This branch runs only when the hot list is non-null and non-empty, so get(0) below
            // always has an element.
            holder.articleCommentPopular.setVisibility(View.VISIBLE);
            // Only the first hot comment is shown.
            holder.commentContent.setText(articleView.getCommentHotList().get(0).getContent());
            holder.commentUp.setText(articleView.getCommentHotList().get(0).getSupportCount());
          UserView userView= articleView.getCommentHotList().get(0).getUserView() ;
            // The avatar and the nickname are each set only when the user and that value are
            // present.
            if(userView!=null){
                if(!TextUtils.isEmpty(userView.getHeadImg())){
                    holder.avatarNiceComment.setImageURI(Uri.parse(userView.getHeadImg()));
                }
                if(!TextUtils.isEmpty(userView.getNickName())){
                    holder.autherName.setText(articleView.getCommentHotList().get(0).getUserView().getNickName());
                }
            }
            // A support flag of "1" selects the filled icon.
            if(articleView.getCommentHotList().get(0).getBisSupport().equals("1")){//已顶
                holder.commentUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_updown, 0, 0, 0);
            }else{//没顶
                holder.commentUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_upnor, 0, 0, 0);
            }

            // Tapping the support count toggles the row's video between screen-sized landscape and
            // a 500-pixel-high portrait size. Each tap flips isLandscape, scrolls the list to this
            // row and requests the matching orientation.
            holder.commentUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!isLandscape) {
                        isLandscape = true;

                        listView.getFirstVisiblePosition();
                        View firstVisibleView = listView.getChildAt(0);
                        // Takes the top of the first attached child, or 0 when the list has no
                        // children.
                        savedListTop = (firstVisibleView == null ? 0 : firstVisibleView.getTop());

                        listView.setSelection(position);

                        // The cast needs the video view's layout params to be RelativeLayout ones.
                        // Index 1 of getScreenSize becomes the width and index 0 the height.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
                        layoutParams.width = BitmapUtils.getScreenSize()[1];
                        layoutParams.height = BitmapUtils.getScreenSize()[0];
                        holder.videoView.setLayoutParams(layoutParams);

                        if (mContext instanceof Activity) {
                            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else {

                        isLandscape = false;
                        listView.setSelection(position);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();

                        layoutParams.width = BitmapUtils.getScreenSize()[1];
                        layoutParams.height = 500;
                        holder.videoView.setLayoutParams(layoutParams);
                        if (mContext instanceof Activity) {
                            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            });
        }else{
            holder.articleCommentPopular.setVisibility(View.GONE);
        }
        // The completion overlay is hidden on every bind, so a recycled row does not show the
        // previous video's end state.
        holder.completeLayout.setVisibility(View.GONE);
        final ArticleItemModel item = articleView.getItemView();
        // Missing dimensions default to 320 by 180 and are written back into the item. Every
        // Float.parseFloat below therefore gets a non-empty string; a non-numeric one would still
        // throw NumberFormatException.
        if (TextUtils.isEmpty(item.getWidth())) {
            item.setWidth("320");
        }
        if (TextUtils.isEmpty(item.getHeight())) {
            item.setHeight("180");
        }
        // The load bar gets the item's saved progress back, and is hidden once that progress
        // equals 100.
        holder.progress.setProgress(item.getCurrentProgress());
        if (holder.progress.getProgress() == 100) {
            holder.progress.setVisibility(View.GONE);
        } else {
            holder.progress.setVisibility(View.VISIBLE);
        }
        // Media views are reset before the source is chosen. The animated view stays invisible
        // until the video completion listener or the resume path shows it again.
        holder.articleDrawee.setVisibility(View.INVISIBLE);
        holder.mediaType.setVisibility(View.VISIBLE);
        holder.playInfo.setVisibility(View.VISIBLE);
        holder.loading.setVisibility(View.GONE);


        // These tags carry state for later code: progress and videoView hold the media URL, and
        // playProgress holds the row position. UpdateProgress compares that position with its own
        // to detect that the row has been rebound.
        holder.progress.setTag(item.getGifPath());
        holder.playProgress.setTag(position);
        holder.playProgress.setProgress(0);
        holder.playProgress.setVisibility(View.INVISIBLE);
        holder.videoView.setTag(item.getGifPath());
        Log.d("JCVideoPlayer", "setup:" + position);
        // When a picture path exists, the still view gets a request decoded at the computed
        // display size. setOldController lets Fresco reuse the controller this recycled view
        // already has.
        if (!TextUtils.isEmpty(item.getPicPath())) {
            // size[0] and size[1] serve as width and height in pixels, both for the decode size
            // and for the view's layout params.
            float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()),
                    Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

            //显示静态图片
            Uri uri = Uri.parse(item.getPicPath());
            //设置缓存图片大小
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).
                    setResizeOptions(new ResizeOptions((int) size[0], (int) size[1])).
                    setProgressiveRenderingEnabled(true).setAutoRotateEnabled(true).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.staicDrawee.getController())
                    .setImageRequest(request).setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true).setControllerListener(new GifController(holder.mediaType, position)).build();

            // A new hierarchy is built on every bind, with a HorizontalLoadingDrawable as the
            // progress image shown while loading.
            GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setProgressBarImage(new HorizontalLoadingDrawable()).build();
            holder.staicDrawee.setHierarchy(gdh);
            holder.staicDrawee.setController(controller);
            updateViewLayoutParams(holder.staicDrawee, (int) size[0], (int) size[1]);
        }

        // Picks the animated view's source. The GIF URL is used when the item is a GIF with a path
        // and either Wi-Fi plus the auto-load setting hold or the GIF is already on disk; every
        // other case shows the still picture.
        if (item.isGif() && !TextUtils.isEmpty(item.getGifPath())) {
            if (NetWorkUtils.isWifiConnected(mContext) && SettingsManager.isWiFiAutoLoad()) {
                float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()),
                        Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

                Uri uri = Uri.parse(item.getGifPath());
                //设置缓存图片大小
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).
                        setResizeOptions(new ResizeOptions((int) size[0], (int) size[1])).
                        setProgressiveRenderingEnabled(true).setAutoRotateEnabled(true).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.articleDrawee.getController())
                        .setImageRequest(request).setTapToRetryEnabled(true)
                        .setAutoPlayAnimations(true).setControllerListener(new GifController(holder.mediaType, position)).build();

                GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources()).
                        setProgressBarImage(new HorizontalLoadingDrawable()).build();
                holder.articleDrawee.setHierarchy(gdh);
                holder.articleDrawee.setController(controller);
                updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);

            } else {
                //判断是否已经下载gif
                ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                // Looks up the GIF's encoded cache key in the main disk cache. A non-null resource
                // means the bytes are already on disk, so the GIF is shown without waiting for a
                // tap.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache()
                        .getResource(cacheKey);
                if (resource != null) { // 该gif资源已下载
                    float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()),
                            Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

                    Uri uri = Uri.parse(item.getGifPath());
                    //设置缓存图片大小
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).
                            setResizeOptions(new ResizeOptions((int) size[0], (int) size[1])).
                            setProgressiveRenderingEnabled(true).setAutoRotateEnabled(true).build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.articleDrawee.getController())
                            .setImageRequest(request).setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true).setControllerListener(new GifController(holder.mediaType, position)).build();

                    GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources()).
                            setProgressBarImage(new HorizontalLoadingDrawable()).build();
                    holder.articleDrawee.setHierarchy(gdh);
                    holder.articleDrawee.setController(controller);
                    updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
                } else {
                    // The GIF is not on disk, so the animated view shows the still picture. A tap
                    // on it later starts the GIF load.
                    float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()),
                            Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

                    //显示静态图片
                    Uri uri = Uri.parse(item.getPicPath());
                    //设置缓存图片大小
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).
                            setResizeOptions(new ResizeOptions((int) size[0], (int) size[1])).
                            setProgressiveRenderingEnabled(true).setAutoRotateEnabled(true).build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.articleDrawee.getController())
                            .setImageRequest(request).setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true).setControllerListener(new GifController(holder.mediaType, position)).build();

                    GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources()).
                            setProgressBarImage(new HorizontalLoadingDrawable()).build();
                    holder.articleDrawee.setHierarchy(gdh);
                    holder.articleDrawee.setController(controller);
                    updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
                }
            }
        } else {// 不是gif 显示静态图片
            // Videos, and GIF items without a GIF path, show the still picture in the animated
            // view as a cover.
            float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()),
                    Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

            //显示静态图片
            Uri uri = Uri.parse(item.getPicPath());
            //设置缓存图片大小
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).
                    setResizeOptions(new ResizeOptions((int) size[0], (int) size[1])).
                    setProgressiveRenderingEnabled(true).setAutoRotateEnabled(true).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.articleDrawee.getController())
                    .setImageRequest(request).setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true).setControllerListener(new GifController(holder.mediaType, position)).build();

            GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources()).
                    setProgressBarImage(new HorizontalLoadingDrawable()).build();

            holder.articleDrawee.setHierarchy(gdh);
            holder.articleDrawee.setController(controller);
            updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
        }


        // When the video ends, the replay and share overlay appears and the cover image comes
        // back.
        holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                holder.completeLayout.setVisibility(View.VISIBLE);
                holder.articleDrawee.setVisibility(View.VISIBLE);
            }
        });

        // Once the media is prepared the spinner hides, and the cover is hidden after a 500 ms
        // delay.
        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.d("size %s", "ok");
                holder.loading.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.articleDrawee.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });

        // After a seek the spinner hides, and a fresh progress task replaces this row's old one.
        holder.videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                holder.loading.setVisibility(View.GONE);
                updatePlayProgress(holder, position);
            }
        });

        // The spinner shows when buffering starts and hides when it ends. Returning true marks
        // every info event as handled.
        holder.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Logger.d("buffer %s", "start");
                        if (holder.loading.getVisibility() != View.VISIBLE) {
                            holder.loading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Logger.d("buffer %s", "end");
                        if (holder.loading.getVisibility() == View.VISIBLE) {
                            holder.loading.setVisibility(View.GONE);
                        }
                        break;
                    case 802: // 网速 extra
                        Logger.d("buffer %s", extra + "kb/s  ");
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Logger.d("buffer %s", " MEDIA_INFO_VIDEO_RENDERING_START ");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Replay hides the overlay and then runs the animated view's click handler, the same path
        // a cover tap takes.
        holder.replayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.completeLayout.setVisibility(View.GONE);
                holder.articleDrawee.performClick();
            }
        });

        holder.shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.share.performClick();
            }
        });

        // Main media tap handler; the cover, the still view and the replay button all reach it
        // through performClick. For a GIF it opens the detail screen when the file is cached, and
        // otherwise starts the GIF load unless GifController has marked a load as running. For a
        // video it either leaves playing mode or starts or resumes playback.
        holder.articleDrawee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (item != null) {

                    if (item.isGif()) {
                        ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
                        BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache()
                                .getResource(cacheKey);
                        if (resource != null) {  //已下载,点击进入详情
                            startDetailActivity(position, -1);
                        } else { //未下载显示静图,点击显示动图
                            if (!item.isDownloaded()) {//未在加载中,点击加载动图
                                float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()),
                                        Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

                                Uri uri = Uri.parse(item.getGifPath());
                                //设置缓存图片大小
                                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).
                                        setResizeOptions(new ResizeOptions((int) size[0], (int) size[1])).
                                        setProgressiveRenderingEnabled(true).setAutoRotateEnabled(true).build();
                                DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.articleDrawee.getController())
                                        .setImageRequest(request).setTapToRetryEnabled(true)
                                        .setAutoPlayAnimations(true).setControllerListener(new GifController(holder.mediaType, position)).build();

                                GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources()).
                                        setProgressBarImage(new HorizontalLoadingDrawable()).build();
                                holder.articleDrawee.setHierarchy(gdh);
                                holder.articleDrawee.setController(controller);
                                updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
                            }
                        }
                    } else if (item.isVideo()) {
                        // While playing: saves the current position into the item, forces portrait
                        // and clears full screen, and moves the video view back into parentView
                        // when that view is still attached. Then the cover, play info and progress
                        // bar are shown again.
                        if (holder.videoView.isPlaying()) {
                            Logger.d("homeadapter 1");
                            item.setPlayPosition(holder.videoView.getCurrentPosition());
                            Logger.d("position %s", "__video:" + holder.videoView.getCurrentPosition());
                            if (mContext != null) {
                                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }

                            ViewParent viewParent = holder.videoView.getParent();
                            if (viewParent instanceof ViewGroup) {
                                // parentHasParent is computed before removeView. The view goes
                                // back into parentView only when that recorded parent is still
                                // attached; otherwise it is only detached.
                                boolean parentHasParent = false;
                                if (parentView != null && parentView.getParent() != null) {
                                    parentHasParent = true;
                                }
                                ((ViewGroup) viewParent).removeView(holder.videoView);
                                if (parentHasParent) {
                                    parentView.addView(holder.videoView);
                                    holder.videoView.setLayoutParams(currentLayoutParams);
                                }
                            }
                            holder.mediaType.setVisibility(View.VISIBLE); // cover 显示
                            holder.playInfo.setVisibility(View.VISIBLE); // 播放信息  观看数 时长 显示
                            holder.playProgress.setVisibility(View.VISIBLE); // 进度条显示
                            holder.loading.setVisibility(View.GONE);
                        } else {
                            Logger.d("position %s", "not playing:" + item.getPlayPosition());
                            // Not playing: the cover and play info are hidden and the surface is
                            // shown, then either a fresh start or a resume follows.
                            holder.mediaType.setVisibility(View.GONE); // cover 隐藏
                            holder.playInfo.setVisibility(View.GONE); // 播放信息  观看数 时长 隐藏
                            holder.videoView.setVisibility(View.VISIBLE);
                            // A play position of -1 takes the fresh-start path, which sets the
                            // video path. The network type then decides: Wi-Fi starts at once,
                            // mobile data may ask first, and no connection only shows a toast.
                            if (item.getPlayPosition() == -1) {   //停止状态开始播放
                                Logger.d("position %s", "restart:" + item.getPlayPosition());
                                if (NetWorkUtils.isWifiConnected(mContext)) {
                                    holder.loading.setVisibility(View.VISIBLE);
                                    holder.videoView.setVideoPath(item.getGifPath());
                                    holder.videoView.start();
                                    // The event carries the position that was current before this
                                    // start, because it is read before setPlayPosition overwrites
                                    // it. Swapping these two lines would send this row's own
                                    // position.
                                    EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1)); // 停止之前的播放
                                    setPlayPosition(position);
                                    statClick(articleView.getId());
                                } else if (NetWorkUtils.isMobileConnected(mContext)) {
                                    showMobileTipsDialog(mContext);
                                } else { // 无网络
                                    ToastUtils.showLongToast(mContext, "请检查您的网络连接");
                                }
                            } else { //暂停状态开始播放
                                Logger.d("position %s", "item pause:" + item.getPlayPosition());
                                // Resuming a row other than the current one also notifies the
                                // previous row and makes this row current. Resuming the current
                                // row only restarts the surface.
                                if (position != getPlayPosition()) {
                                    holder.loading.setVisibility(View.VISIBLE);
                                    holder.articleDrawee.setVisibility(View.VISIBLE);// gif图显示
                                    holder.videoView.start();
                                    EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1)); // 停止之前的播放
                                    setPlayPosition(position);
                                } else {
                                    holder.loading.setVisibility(View.GONE);
                                    holder.articleDrawee.setVisibility(View.GONE);// gif图隐藏
                                    holder.videoView.start();
                                }
                            }
                            // Progress polling restarts on every start or resume, through
                            // updatePlayProgress.
                            holder.playProgress.setVisibility(View.VISIBLE);  // 进度显示
                            updatePlayProgress(holder, position);
                        }
                    }
                }
            }

            // Runs only on mobile data. When the setting allows it, a dialog asks first. Every way
            // out of the dialog (never remind, acknowledge, cancel) starts playback in the same
            // way, and never remind also turns the dialog off. With the dialog off, playback
            // starts at once.
            private void showMobileTipsDialog(final Context context) {
                if (NetWorkUtils.isMobileConnected(context)) {
                    if (SettingsManager.shouldShowTrafficDialog()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        // Returning true consumes back and search, so neither key
                                        // closes or cancels the dialog.
                                        return (keyCode == KeyEvent.KEYCODE_SEARCH ||
                                                keyCode == KeyEvent.KEYCODE_BACK);
                                    }
                                })
                                .setTitle("提醒").setMessage("您现在是3G/4G网络，会比较消耗您的手机流量！")
                                .setPositiveButton("不再提醒", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SettingsManager.setShowTrafficDialog(false);
                                        dialog.dismiss();
                                        holder.loading.setVisibility(View.VISIBLE);
                                        holder.videoView.setVideoPath(item.getGifPath());
                                        holder.videoView.start();
                                        EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1)); // 停止之前的播放
                                        setPlayPosition(position);
                                        statClick(articleView.getId());
                                    }
                                }).setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        holder.loading.setVisibility(View.VISIBLE);
                                        holder.videoView.setVideoPath(item.getGifPath());
                                        holder.videoView.start();
                                        EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1)); // 停止之前的播放
                                        setPlayPosition(position);
                                        statClick(articleView.getId());
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        holder.loading.setVisibility(View.VISIBLE);
                                        holder.videoView.setVideoPath(item.getGifPath());
                                        holder.videoView.start();
                                        EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1)); // 停止之前的播放
                                        setPlayPosition(position);
                                        statClick(articleView.getId());
                                    }
                                }).setCancelable(true).show();
                    } else { // 通知过
                        holder.loading.setVisibility(View.VISIBLE);
                        holder.videoView.setVideoPath(item.getGifPath());
                        holder.videoView.start();
                        EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1)); // 停止之前的播放
                        setPlayPosition(position);
                        statClick(articleView.getId());
                    }
                }
            }
        });

        // A tap on the cover forwards to the animated view's handler.
        holder.mediaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.articleDrawee.performClick();
                Logger.d("click %s", "3");
            }
        });

        // GIF rows show the GIF badge and hide the video surface and play info. The badge stays
        // visible unless the view's current animation is already running.
        if (articleView.isGif()) {
            holder.mediaType.setImageResource(R.drawable.selctor_gif);
            holder.videoView.setVisibility(View.GONE); // 播放界面不会显示
            holder.playInfo.setVisibility(View.GONE); // 播放信息  观看数 时长 不会显示

            if (holder.articleDrawee.getController() != null &&
                    holder.articleDrawee.getController().getAnimatable() != null &&
                    holder.articleDrawee.getController().getAnimatable().isRunning()) {
                holder.mediaType.setVisibility(View.GONE); // cover
            } else {
                holder.mediaType.setVisibility(View.VISIBLE); // cover
            }
        } else {
            // Video rows show the play badge. In the count text only the digits are coloured, from
            // index 0 to the digit count: a count of 1234 colours characters 0 to 3.
            holder.mediaType.setImageResource(R.drawable.selctor_play);
            holder.mediaType.setVisibility(View.GONE); // cover
            holder.playInfo.setVisibility(View.GONE);
            String countStr = String.format("%d 次播放", articleView.getClickNum());
            SpannableString countSp = new SpannableString(countStr);
            countSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.origer)), 0, String.valueOf(articleView.getClickNum()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.playCount.setText(countSp);
            holder.playDuration.setText(item.getPlayTime());
            // A recycled row whose surface is still playing keeps the surface visible and the
            // cover and info hidden.
            if (holder.videoView.isPlaying()) {
                holder.videoView.setVisibility(View.VISIBLE); // 播放界面显示
                holder.mediaType.setVisibility(View.GONE); // cover
                holder.playInfo.setVisibility(View.GONE); // 播放信息  观看数 时长 隐藏
            }
        }

        // Requests landscape, then moves the video view out of its row into the window's content
        // frame.
        holder.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mContext != null) {
                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // Starting full screen: the video view is detached from its row and added to the
                // window's content root. parentView and currentLayoutParams are recorded on every
                // call, so the view can be put back later.
                View contentView = holder.videoView.getRootView().findViewById(android.R.id.content);

                ViewParent viewParent = holder.videoView.getParent();
                if (viewParent instanceof ViewGroup) {
                    parentView = (ViewGroup) viewParent;
                    currentLayoutParams = holder.videoView.getLayoutParams();
                    parentView.removeView(holder.videoView);
                } else {
                    Log.e("error", "Parent View is not a ViewGroup");
                }

                // The content frame is found from the video's root view, and the video is added
                // with that frame's default layout params.
                if (contentView instanceof ViewGroup) {
                    ((ViewGroup) contentView).addView(holder.videoView);
                }
            }
        });
        // The same landscape toggle as the hot-comment support count, except that the list scrolls
        // to position + 1.
        holder.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isLandscape) {
                    isLandscape = true;

                    listView.getFirstVisiblePosition();
                    View firstVisibleView = listView.getChildAt(0);
                    savedListTop = (firstVisibleView == null ? 0 : firstVisibleView.getTop());

                    listView.setSelection(position + 1);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
                    layoutParams.width = BitmapUtils.getScreenSize()[1];
                    layoutParams.height = BitmapUtils.getScreenSize()[0];
                    holder.videoView.setLayoutParams(layoutParams);
                    if (mContext instanceof Activity) {
                        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {

                    isLandscape = false;
                    listView.setSelection(position + 1);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.videoView.getLayoutParams();
                    layoutParams.width = BitmapUtils.getScreenSize()[1];
                    layoutParams.height = 500;
                    holder.videoView.setLayoutParams(layoutParams);
                    if (mContext instanceof Activity) {
                        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        });

        // Opens the detail screen with action 1. A row tap and a cached GIF tap pass -1, which
        // leaves out the action extra.
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetailActivity(position, 1);
                Logger.d("click %s", "2");
            }
        });
        // Both this button and the overlay's share button end in postShare, which shows a
        // ShareDialog for this article.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示分享dialog
                postShare(mContext, articleView);
            }
        });
        // Setting a listener makes the overlay clickable, so it takes taps itself instead of
        // letting them reach the row underneath, which would open the detail screen.
        holder.completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 不做任何处理
            }
        });

        // listview 点击跳转
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetailActivity(position, -1);
                Logger.d("click %s", "1");
            }
        });

        // A tap on the still view forwards to the animated view's handler, so the two views behave
        // alike.
        holder.staicDrawee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.articleDrawee.performClick();
                Logger.d("click %s", "5");
            }
        });
        return view;
    }


    /**
     * Each call replaces this row's registered task and runs the new one on its own single-thread
     * executor, shut down at once so its thread ends with the task.
     */
    private void updatePlayProgress(ViewHolder holder, int position) {
        UpdateProgress progressTask = new UpdateProgress(holder.playProgress, holder.videoView, position);
        // cancel(true) interrupts the old task. Its sleep then throws, and that ends its loop.
        if (updateTasks.get(position) != null) {
            updateTasks.get(position).cancel(true);
        }
        updateTasks.put(position, progressTask);
        ExecutorService executor = Executors.newFixedThreadPool(1);
        // Each task has its own executor, so tasks of different rows run side by side instead of
        // queuing on AsyncTask's shared serial executor.
        progressTask.executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * Polls the video every 500 ms and publishes the percentage played plus 2. The loop ends once
     * playProgress's tag no longer equals this task's position, which happens when the row has
     * been rebound, or once the video that played has paused or ended; the next play starts a new
     * task. -1 is published as the end signal.
     */
    class UpdateProgress extends AsyncTask<Void, Integer, Void> {

        private HorizontalProgressBarWithNumber pb;
        /**
         * Last computed percent, kept across passes of the loop; it stays 0 until the video is
         * first seen playing.
         */
        int percent = 0;
        /**
         * Set once the video is seen playing. After that, a video that is not playing ends the
         * loop; before it, the task keeps waiting.
         */
        boolean played;
        private SurfaceVideoView videoView;
        private int position;

        public UpdateProgress(HorizontalProgressBarWithNumber pb, SurfaceVideoView videoView, int position) {
            this.pb = pb;
            this.videoView = videoView;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Runs on the main thread. An update is dropped when the data set has shrunk to this
         * position or below, or when the bar's tag now names another position; -1 is the end
         * signal and changes nothing. Otherwise the bar is set and the video's current position is
         * saved into the item. The media tap handler reads that value to choose resume over a
         * fresh start.
         */
        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            if (datas == null || position >= datas.size()) {
                return;
            }
            // getView set the tag to the row position as an Integer, so parsing its string form
            // gives back that int.
            if (Integer.parseInt(pb.getTag().toString()) == position) { // 同一个任务
                if (values[0] != -1) {// 任务未结束
                    pb.setProgress(values[0]); // 设置进度
                    datas.get(position).getItemView().setPlayPosition(videoView.getCurrentPosition());
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The tag is read on the background thread on each pass, while the main thread
            // rewrites it when the row is rebound.
            while (Integer.parseInt(pb.getTag().toString()) == position) {
                try {
                    if (videoView != null && videoView.isPlaying()) {
                        played = true;
                        // Example: 3000 ms into a 10000 ms video gives percent = 30, and 32 is
                        // published. The +2 makes the bar reach 100 once playback passes 98%. Until
                        // the video first plays, the last percent is sent again.
                        percent = (int) (videoView.getCurrentPosition() * 1.0 / videoView.getDuration() * 100);
                    } else if (played) {
                        break;
                    }
                    publishProgress(percent + 2);
                    // cancel(true) marks the task cancelled, so onCancelled runs instead of
                    // onPostExecute.
                    if (percent + 2 >= 100) {
                        cancel(true);  // 进度条完成,任务完成
                        return null;
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    publishProgress(-1);
                    cancel(true); // 休眠异常 任务
                    return null;
                }
            }
            publishProgress(-1);
            cancel(true); // 未找到相应位置的任务
            return null;
        }
    }

    /**
     * Posts the article id to the click-count endpoint through BXHttpAgent. Both callbacks are
     * empty, so the result does not affect the UI.
     */
    private void statClick(String id) {
        BXHttpAgent.post("article/addClick.html", HttpParams
                .getArticleClickParams(id), new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
            }
        });
    }

    /**
     * Shows view, then runs a decelerating animation set in which each animator takes 1000 ms.
     * First it fades out while moving from attachView's top to 100 px above it. After the fade it
     * moves from 100 px below that top back to it, with alpha held at 0.
     */
    public void actionAnimation(View view, View attachView) {
        //——————————加载显示动画——————————
        view.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        ObjectAnimator alphaGo = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ObjectAnimator moveGo = ObjectAnimator.ofFloat(view, "translationY", attachView.getTop(), attachView.getTop() - 100);
        ObjectAnimator move2 = ObjectAnimator.ofFloat(view, "translationY", attachView.getTop() + 100, attachView.getTop());
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(view, "alpha", 0f, 0f);
        AnimatorSet allUp = new AnimatorSet();
        allUp.setDuration(1000);
        allUp.setInterpolator(new DecelerateInterpolator());
        allUp.play(alphaGo).with(moveGo);
        allUp.play(move2).with(alpha2);
        allUp.play(move2).after(alphaGo);
        allUp.start();

    }

    private void postShare(Activity activity, ArticleView articleView) {
        new ShareDialog(activity, articleView).show();
    }

    /**
     * Puts the article into the intent, and adds action only when it is not -1. Example: the
     * comment button passes 1 and the screen gets action 1; a row tap passes -1 and the extra is
     * left out.
     */
    private void startDetailActivity(int position, int action) {
        ArticleView articleView = datas.get(position);
        Intent intent = new Intent(mContext, BXArticleDetailActivity.class);
        intent.putExtra("article", articleView);
        if (action != -1) {
            intent.putExtra("action", action);
        }
        mContext.startActivity(intent);
    }

    /**
     * Replaces the params only when they are missing or their size differs, so a rebind at the
     * same size skips setLayoutParams. New params align the top with the progress bar and center
     * the view horizontally, and any other rules the old params had are dropped. The cast needs
     * existing params to be RelativeLayout ones.
     */
    private void updateViewLayoutParams(View view, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params == null || params.width != width || params.height != height) {
            params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.progress);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            view.setLayoutParams(params);
        }
    }


    /**
     * Marks the item as loading as soon as it is created and clears the mark when the final image
     * arrives or the load fails. If an animation is present, it is started and the cover icon is
     * hidden.
     */
    private class GifController extends BaseControllerListener<ImageInfo> {
        ImageView image;
        int position;

        public GifController(ImageView image, int position) {
            this.image = image;
            this.position = position;
            // The mark is set as soon as getView builds the listener, before the request starts. A
            // click on a GIF that is not yet on disk checks the mark and skips a second load.
            getItem(position).getItemView().setDownloaded(true);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            getItem(position).getItemView().setDownloaded(false);
            // Only a stopped animation is started, and only then is the cover icon hidden. A still
            // image passes a null anim and leaves the icon as it is.
            if (anim != null && !anim.isRunning()) {
                anim.start();
                image.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            getItem(position).getItemView().setDownloaded(false);
        }
    }

    public static class ViewHolder {
        @Bind(R.id.article_title)
        public TextView articleTitle;
        @Bind(R.id.tags)
        TextView tags;
        @Bind(R.id.media_type)
        public ImageView mediaType;
        @Bind(R.id.mediaContainer)
        RelativeLayout mediaContainer;
        @Bind(R.id.article_up)
        TextView articleUp;
        @Bind(R.id.article_down)
        TextView articleDown;
        @Bind(R.id.article_comment)
        TextView articleComment;
        @Bind(R.id.article_share)
        TextView articleShare;
        @Bind(R.id.avatar_nice_comment)
        SimpleDraweeView avatarNiceComment;
        @Bind(R.id.auther_name)
        TextView autherName;
        @Bind(R.id.tag_nice_comment)
        ImageView tagNiceComment;
        @Bind(R.id.comment_up)
        TextView commentUp;
        @Bind(R.id.comment_content)
        EmojiconTextView commentContent;
        @Bind(R.id.article_comment_popular)
        RelativeLayout articleCommentPopular;
        @Bind(R.id.up)
        public TextView up;
        @Bind(R.id.down)
        TextView down;
        @Bind(R.id.comment)
        TextView comment;
        @Bind(R.id.share)
        TextView share;
        @Bind(R.id.article_drawee)
        public SimpleDraweeView articleDrawee;
        @Bind(R.id.static_article_drawee)
        public SimpleDraweeView staicDrawee;
        @Bind(R.id.progress)
        public HorizontalProgressBarWithNumber progress;
        @Bind(R.id.play_progress)
        public HorizontalProgressBarWithNumber playProgress;
        @Bind(R.id.videoview)
        public SurfaceVideoView videoView;
        @Bind(R.id.play_info)
        public RelativeLayout playInfo;
        @Bind(R.id.play_count)
        public TextView playCount;
        @Bind(R.id.play_duration)
        public TextView playDuration;
        @Bind(R.id.up_image)
        public ImageView upImage;
        @Bind(R.id.down_image)
        public ImageView downImage;
        @Bind(R.id.complete_layout)
        public LinearLayout completeLayout;
        @Bind(R.id.replayVideo)
        TextView replayVideo;
        @Bind(R.id.shareVideo)
        TextView shareVideo;
        @Bind(R.id.video_loading)
        public Loading loading;

        /**
         * Binding happens at construction, so every field is set before getView first uses the
         * holder. A missing id makes the bind fail here.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
