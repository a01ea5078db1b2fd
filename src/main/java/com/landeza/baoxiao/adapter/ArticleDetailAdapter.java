/*
 * Renders the rows of one article's detail list, where each row is an image, an animated GIF or a
 * video, and only the last row carries the vote, comment and share bar. getView binds a recycled
 * ViewHolder, picks which URI to load into its two drawees and wires click and media listeners
 * that act on the holder captured for that call. Article-level counts and vote flags live in the
 * shared articleView. playPosition records which row last started a video, and updateTasks keeps
 * one progress poller per row. Every image load builds a GifController, which marks the row's item
 * as loading until the final image or a failure arrives, and the tap handler reads that mark
 * before requesting the GIF.
 */
package com.landeza.baoxiao.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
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
import com.landeza.baoxiao.model.view.ArticleDetailView;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.model.view.model.ArticleItemModel;
import com.landeza.baoxiao.util.BitmapUtils;
import com.landeza.baoxiao.util.DensityUtil;
import com.landeza.baoxiao.util.NetWorkUtils;
import com.landeza.baoxiao.widget.HorizontalLoadingDrawable;
import com.landeza.baoxiao.widget.HorizontalProgressBarWithNumber;
import com.landeza.baoxiao.widget.Loading;
import com.landeza.baoxiao.widget.ShareDialog;
import com.landeza.baoxiao.widget.SurfaceVideoView;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * Row models come from the inherited datas list, and mContext is the hosting activity. It is used
 * for inflation, resources, toasts, the share dialog and the keyboard call.
 */
public class ArticleDetailAdapter extends BaseDataAdapter<ArticleItemModel> {
    /**
     * One article is shared by every row. The vote, comment, share and click counts and the up and
     * down flags are read from it and written to it, so a vote made on the last row changes the
     * icons shown on every row.
     */
    ArticleDetailView articleView;

    /**
     * Starts an animated image once its final image is set, but only if the animation is not
     * already running.
     */
    ControllerListener controllerListener = new BaseControllerListener(){
        @Override public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if(animatable!=null && !animatable.isRunning()){
                animatable.start();
            }
        }
    };

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Row index of the video most recently started by a tap; it starts at 0. A tap that plays
     * another row posts a BXEvent carrying this old index before the field is replaced.
     */
    private int playPosition;
    public ArticleDetailAdapter(Activity context,List<ArticleItemModel> datas,ArticleDetailView articleView) {
        super(context,datas);
        this.articleView = articleView;
    }

    /**
     * When Android hands back a recycled row, the holder is taken from the view tag. Every
     * visibility, text, tag and listener below is therefore set again for the new position, or the
     * row would keep the previous item's state.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ArticleItemModel item = null;

        // Inflating with a null root ignores the layout's own root layout params against the list.
        // The holder binds all of its fields once, at creation.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_article, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder viewHolder = holder;

        // A recycled row may still show the replay overlay from a finished video, so the overlay
        // is hidden before binding.
        holder.completeLayout.setVisibility(View.GONE);
        item = datas.get(position);
        // Missing sizes are written back into the item as 320 by 180. Every size computation below
        // passes them to Float.parseFloat, so each needs a numeric string.
        if(TextUtils.isEmpty(item.getWidth())){
            item.setWidth("320");
        }
        if(TextUtils.isEmpty(item.getHeight())){
            item.setHeight("180");
        }
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.articleTitle.setText(item.getContent());
            holder.articleTitle.setVisibility(View.VISIBLE);
        } else {
            holder.articleTitle.setVisibility(View.GONE);
        }

        // Only the last row shows the action bar, its four counts and the dividers; every other
        // row hides them.
        if (position == getCount() - 1) {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.articleUp.setVisibility(View.VISIBLE);
            holder.articleDown.setVisibility(View.VISIBLE);
            holder.articleComment.setVisibility(View.VISIBLE);
            holder.articleShare.setVisibility(View.VISIBLE);
            // The red span starts right after the label, at index 2 for the one-character labels
            // plus colon and at index 3 for the two-character ones. For example, 15 up votes give
            // a four-character text, and the span covers indices 2 to 4, which are the digits.
            String upStr = String.format("顶:%s", String.valueOf(articleView.getUpNum()));
            SpannableString sp = new SpannableString(upStr);
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, upStr.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.articleUp.setText(sp);

            String downStr = String.format("砸:%s", String.valueOf(articleView.getDownNum()));
            SpannableString downSp = new SpannableString(downStr);
            downSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2,
                    downSp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.articleDown.setText(downSp);

            String commentStr = String.format("评论:%s", String.valueOf(articleView.getCommentNum()));
            SpannableString commentSp = new SpannableString(commentStr);
            commentSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 3,
                    commentStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.articleComment.setText(commentSp);

            String shareStr = String.format("分享:%s", String.valueOf(articleView.getShareNum()));
            SpannableString shareSp = new SpannableString(shareStr);
            shareSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 3, shareStr.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.articleShare.setText(shareSp);

            holder.diviverBlack.setVisibility(View.VISIBLE);
            holder.diviverWhite.setVisibility(View.VISIBLE);
        } else {
            holder.actionLayout.setVisibility(View.GONE);
            holder.articleUp.setVisibility(View.GONE);
            holder.articleDown.setVisibility(View.GONE);
            holder.articleComment.setVisibility(View.GONE);
            holder.articleShare.setVisibility(View.GONE);
            holder.diviverBlack.setVisibility(View.GONE);
            holder.diviverWhite.setVisibility(View.GONE);
        }

        // Tags and the popular-comment block are hidden on every row, and nothing in this adapter
        // shows them again.
        holder.tags.setVisibility(View.GONE);

        // The up and down icons follow the shared article flags on every row, not only on the row
        // where the vote was made.
        if (articleView.isUp()) {
            holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.updown, 0, 0, 0);
        } else {
            holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.upnor, 0, 0, 0);
        }

        if (articleView.isDown()) {
            holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downdown, 0, 0, 0);
        } else {
            holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downnor, 0, 0, 0);
        }

        holder.articleCommentPopular.setVisibility(View.GONE);

        // Per-bind reset: the main drawee is visible, loading is hidden, and the play progress bar
        // is zeroed and stays invisible until a video starts.
        holder.articleDrawee.setVisibility(View.VISIBLE);
        holder.loading.setVisibility(View.GONE);
        holder.progress.setProgress(item.getCurrentProgress());
        // The tags tie views to the item. progress and videoView carry the GIF or video path.
        // playProgress carries the row position, which UpdateProgress parses as an int to tell
        // whether the row still shows this item.
        holder.progress.setTag(item.getGifPath());
        holder.playProgress.setTag(position);
        holder.playProgress.setProgress(0);
        holder.playProgress.setVisibility(View.INVISIBLE);

        holder.videoView.setTag(item.getGifPath());

        // The static drawee loads the still picture whenever the item has a picture path. Its
        // resize options and layout size both use the width at index 0 and the height at index 1
        // of the computed size.
        if (!TextUtils.isEmpty(item.getPicPath())) {
            float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()),
                    1.0f, DensityUtil.dp2px(mContext, 8));
            Uri uri = Uri.parse(item.getPicPath());
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                    .setProgressiveRenderingEnabled(true)
                    .setAutoRotateEnabled(true)
                    .build();
            // setOldController hands the drawee's current controller to the builder for reuse.
            // Building the GifController marks this item as loading until its image arrives or
            // fails.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.staicDrawee.getController())
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new GifController(holder.mediaType, position))
                    .build();
            GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setProgressBarImage(new HorizontalLoadingDrawable())
                    .build();
            holder.staicDrawee.setHierarchy(gdh);
            holder.staicDrawee.setController(controller);
            updateViewLayoutParams(holder.staicDrawee, (int) size[0], (int) size[1]);
        }

        // A GIF row fetches the animated file only on Wi-Fi with auto-load enabled. Otherwise the
        // GIF is shown only when its encoded file is already in the main disk cache; if not, the
        // still picture stands in until the user taps.
        if (item.isGif() && !TextUtils.isEmpty(item.getGifPath())) {
            if (NetWorkUtils.isWifiConnected(mContext) && SettingsManager.isWiFiAutoLoad()) {
                float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()),
                        1.0f, DensityUtil.dp2px(mContext, 8));
                Uri uri = Uri.parse(item.getGifPath());
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                        .setProgressiveRenderingEnabled(true)
                        .setAutoRotateEnabled(true)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.articleDrawee.getController())
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setAutoPlayAnimations(true)
                        .setControllerListener(new GifController(holder.mediaType, position))
                        .build();
                GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                        .setProgressBarImage(new HorizontalLoadingDrawable())
                        .build();
                holder.articleDrawee.setHierarchy(gdh);
                holder.articleDrawee.setController(controller);
                updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
            } else {
                // The key is built the way the pipeline keys encoded images. A non-null resource
                // therefore means the GIF file is already on disk and can be shown without
                // choosing to download it.
                ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
                if(resource != null){
                    float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()),
                            1.0f, DensityUtil.dp2px(mContext, 8));
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(item.getGifPath()))
                            .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                            .setProgressiveRenderingEnabled(true)
                            .setAutoRotateEnabled(true)
                            .build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.articleDrawee.getController())
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true)
                            .setControllerListener(new GifController(holder.mediaType, position))
                            .build();
                    GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                            .setProgressBarImage(new HorizontalLoadingDrawable())
                            .build();
                    holder.articleDrawee.setHierarchy(gdh);
                    holder.articleDrawee.setController(controller);
                    updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
                }else {
                    // Not cached: the main drawee shows the still picture, and a later tap
                    // requests the GIF.
                    float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()),
                            1.0f, DensityUtil.dp2px(mContext, 8));
                    Uri uri = Uri.parse(item.getPicPath());
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                            .setProgressiveRenderingEnabled(true)
                            .setAutoRotateEnabled(true)
                            .build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.articleDrawee.getController())
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true)
                            .setControllerListener(new GifController(holder.mediaType, position))
                            .build();
                    GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                            .setProgressBarImage(new HorizontalLoadingDrawable())
                            .build();
                    holder.articleDrawee.setHierarchy(gdh);
                    holder.articleDrawee.setController(controller);
                    updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
                }
            }
        } else {
            // Non-GIF rows, and GIF rows without a path, show the still picture. For a video row
            // this image is the cover over the video view until playback is prepared.
            float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()),
                    1.0f, DensityUtil.dp2px(mContext, 8));
            Uri uri = Uri.parse(item.getPicPath());
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                    .setProgressiveRenderingEnabled(true)
                    .setAutoRotateEnabled(true)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.articleDrawee.getController())
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new GifController(holder.mediaType, position))
                    .build();
            GenericDraweeHierarchy hierarchy = holder.articleDrawee.getHierarchy();

            hierarchy.setFadeDuration(100);
            hierarchy.setActualImageFocusPoint(new PointF(0.5f, 0.5f));
            hierarchy.setProgress(1000.0f, true);
            GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setProgressBarImage(new HorizontalLoadingDrawable())
                    .build();
            holder.articleDrawee.setHierarchy(gdh);
            holder.articleDrawee.setController(controller);

            updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
        }

        // Final copies let the listeners below use this call's position and item. Each bind
        // replaces the listeners, so a handler always refers to the item the row was last bound
        // to.
        final int pos = position;
        final ArticleItemModel rowItem = item;

        holder.completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

            }
        });

        // When a video ends, the cover image and the replay overlay come back over the stopped
        // frame.
        holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mp) {

                viewHolder.completeLayout.setVisibility(View.VISIBLE);
                viewHolder.articleDrawee.setVisibility(View.VISIBLE);
            }
        });

        // The loading view is hidden at once, but the cover image is removed only 500 ms later, so
        // the video shows through after that delay.
        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer mp) {
                viewHolder.loading.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        viewHolder.articleDrawee.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });

        // A finished seek starts a new progress poller for this row, cancelling any poller already
        // stored for it.
        holder.videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override public void onSeekComplete(MediaPlayer mp) {
                viewHolder.loading.setVisibility(View.GONE);
                updatePlayProgress(viewHolder, position);
            }
        });

        // Buffering start and end toggle the loading view, and the other listed cases only log.
        // Returning true reports every info event as handled.
        holder.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        Logger.d("buffer %s", "start");
                        if (viewHolder.loading.getVisibility() != View.VISIBLE) {
                            viewHolder.loading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        Logger.d("buffer %s", "end");
                        if (viewHolder.loading.getVisibility() == View.VISIBLE) {
                            viewHolder.loading.setVisibility(View.GONE);
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Logger.d("buffer %s", " MEDIA_INFO_VIDEO_RENDERING_START ");
                        break;
                    case 802:
                        Logger.d("buffer %s", extra + "kb/s  ");
                        break;
                }
                return true;
            }
        });

        // Replay hides the overlay and reuses the drawee's tap handler, which takes the
        // not-playing video branch and starts the player.
        holder.replayVideo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                viewHolder.completeLayout.setVisibility(View.GONE);
                viewHolder.articleDrawee.performClick();
            }
        });

        // Share from the end overlay goes through the share button's handler.
        holder.shareVideo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                viewHolder.share.performClick();
            }
        });

        // For video rows a tap toggles between play and pause. For GIF rows it only requests the
        // animated file; other rows do nothing.
        holder.articleDrawee.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (rowItem != null) {
                    if (rowItem.isGif()) {
                        ImageRequest imageRequest = ImageRequest.fromUri(rowItem.getGifPath());
                        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
                        BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
                        // The GIF is requested only when it is neither in the disk cache nor
                        // already loading, so repeated taps during a load issue no new request.
                        if(resource == null && !rowItem.isDownloaded()){
                            float[] size = BitmapUtils.getBitmapSize(Float.parseFloat(rowItem.getWidth()), Float.parseFloat(rowItem.getHeight()),
                                    1.0f, DensityUtil.dp2px(mContext, 8));
                            Uri uri = Uri.parse(rowItem.getGifPath());
                            ImageRequest request = ImageRequestBuilder
                                    .newBuilderWithSource(uri)
                                    .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                                    .setProgressiveRenderingEnabled(true)
                                    .setAutoRotateEnabled(true)
                                    .build();
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setOldController(viewHolder.articleDrawee.getController())
                                    .setImageRequest(request)
                                    .setTapToRetryEnabled(true)
                                    .setAutoPlayAnimations(true)
                                    .setControllerListener(new GifController(viewHolder.mediaType, position))
                                    .build();
                            GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                                    .setProgressBarImage(new HorizontalLoadingDrawable())
                                    .build();
                            viewHolder.articleDrawee.setHierarchy(gdh);
                            viewHolder.articleDrawee.setController(controller);

                            updateViewLayoutParams(viewHolder.articleDrawee, (int) size[0], (int) size[1]);
                        }
                    } else if (rowItem.isVideo()) {

                        // Pausing stores the current millisecond position in the item, then brings
                        // back the media icon, the info bar and the progress bar.
                        if (viewHolder.videoView.isPlaying()) {
                            rowItem.setPlayPosition(viewHolder.videoView.getCurrentPosition());
                            Logger.d("position %s", "__video:" + viewHolder.videoView.getCurrentPosition());
                            viewHolder.videoView.pause();
                            viewHolder.mediaType.setVisibility(View.VISIBLE);
                            viewHolder.playInfo.setVisibility(View.VISIBLE);
                            viewHolder.playProgress.setVisibility(View.VISIBLE);
                            viewHolder.loading.setVisibility(View.GONE);
                        } else {
                            // Starting or resuming hides the icon and info bar and shows the video
                            // view. The cover stays visible until onPrepared hides it or a branch
                            // below does.
                            viewHolder.mediaType.setVisibility(View.GONE);
                            viewHolder.playInfo.setVisibility(View.GONE);
                            viewHolder.articleDrawee.setVisibility(View.VISIBLE);
                            viewHolder.videoView.setVisibility(View.VISIBLE);

                            // A stored position other than -1 or 0 means this item played before,
                            // so start() resumes the player without setting the path again.
                            if (rowItem.getPlayPosition() != -1 && rowItem.getPlayPosition() != 0) {
                                Logger.d("position %s", "item" + rowItem.getPlayPosition());
                                // If another row was the last one started, a BXEvent with that
                                // row's index and 1 is posted on the default EventBus, and
                                // playPosition then moves to this row. On the same row the cover
                                // and loading view are hidden straight away.
                                if (pos != getPlayPosition()) {

                                    viewHolder.loading.setVisibility(View.VISIBLE);
                                    viewHolder.articleDrawee.setVisibility(View.VISIBLE);
                                    viewHolder.videoView.start();
                                    EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1));
                                    setPlayPosition(pos);
                                } else {
                                    viewHolder.loading.setVisibility(View.GONE);
                                    viewHolder.articleDrawee.setVisibility(View.GONE);
                                    viewHolder.videoView.start();
                                }
                            } else {
                                // First play: the path is set and playback starts, with the same
                                // row switch and event as above. statClick then reports one click
                                // for the article.
                                viewHolder.loading.setVisibility(View.VISIBLE);
                                viewHolder.videoView.setVideoPath(rowItem.getGifPath());
                                viewHolder.videoView.start();
                                if (pos != getPlayPosition()) {
                                    EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1));
                                    setPlayPosition(pos);
                                }
                                statClick(articleView.getId());
                            }

                            // Both play branches end by showing the bar and starting a poller for
                            // this row.
                            viewHolder.playProgress.setVisibility(View.VISIBLE);
                            updatePlayProgress(viewHolder, pos);
                        }

                    }
                }
            }
        });

        // A tap on the media type icon acts as a tap on the main drawee.
        holder.mediaType.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                viewHolder.articleDrawee.performClick();
            }
        });

        // The icon and info bar follow the article-level GIF flag, not the row item's flag. For a
        // GIF, the icon is hidden only while the drawee's animation is running.
        if (articleView.isGif()) {
            holder.mediaType.setImageResource(R.drawable.selctor_gif);
            holder.videoView.setVisibility(View.GONE);
            holder.playInfo.setVisibility(View.GONE);
            if (holder.articleDrawee.getController().getAnimatable() != null &&
                    holder.articleDrawee.getController().getAnimatable().isRunning()) {
                holder.mediaType.setVisibility(View.GONE);
            } else {
                holder.mediaType.setVisibility(View.VISIBLE);
            }

        } else {
            holder.mediaType.setImageResource(R.drawable.selctor_play);
            holder.mediaType.setVisibility(View.VISIBLE);
            holder.playInfo.setVisibility(View.VISIBLE);

            // The orange span covers only the number at the start of the text. For example, 1234
            // clicks give a span from index 0 to 4.
            String countStr = String.format("%d 次播放", articleView.getClickNum());
            SpannableString countSp = new SpannableString(countStr);
            countSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.origer)), 0,
                    String.valueOf(articleView.getClickNum()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.playCount.setText(countSp);
            holder.playDuration.setText(rowItem.getPlayTime());

            // A row rebound while its video plays keeps the video visible and the overlay hidden.
            if (holder.videoView.isPlaying()) {
                holder.videoView.setVisibility(View.VISIBLE);
                holder.mediaType.setVisibility(View.GONE);
                holder.playInfo.setVisibility(View.GONE);
            }
        }

        // One vote per article: up is refused if either flag is already set. The flag, count, text
        // and icon change before the request is sent. On failure, status 0 shows the no-network
        // toast, 400 or above shows the server-error toast, and other codes show nothing.
        holder.up.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!articleView.isDown() && !articleView.isUp()) {
                    actionAnimation(viewHolder.upImage, v);
                    articleView.setBisUp(1);
                    articleView.setUpNum(articleView.getUpNum() + 1);
                    String upStr = String.format("顶:%s", String.valueOf(articleView.getUpNum()));
                    SpannableString sp = new SpannableString(upStr);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, upStr.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.articleUp.setText(sp);
                    viewHolder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.updown, 0, 0, 0);

                    BXHttpAgent.post("user/up/save.html", HttpParams.getArticleUpParams(articleView.getId()),
                            new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
                                @Override public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                                                PubResponseJson response) {
                                    if (response != null) {
                                        // Both outcomes only log, so a non-zero code leaves the
                                        // local vote as it is.
                                        if (response.getCode().equals("0")) {
                                            Logger.d("HomeAdapter", "article up");
                                        } else {
                                            Logger.d("HomeAdapter", "article up:");
                                        }
                                    }
                                }

                                @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                                String rawJsonData, PubResponseJson errorResponse) {
                                    if (statusCode == 0) {
                                        ToastUtils.showLongToast(mContext, R.string.no_network);
                                    } else if (statusCode >= 400) {
                                        ToastUtils.showLongToast(mContext, R.string.error_server);
                                    }
                                }
                            });

                } else {
                    // Already voted: a short toast is shown and nothing changes.
                    ToastUtils.showShortToast(mContext, "您已顶过");
                }
            }
        });

        // Follows the up handler, using the down flag, count, icon and endpoint. A vote in either
        // direction blocks both buttons.
        holder.down.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!articleView.isDown() && !articleView.isUp()) {
                    actionAnimation(viewHolder.downImage, v);
                    articleView.setBisDown(1);
                    articleView.setDownNum(articleView.getDownNum() + 1);
                    String downStr = String.format("砸:%s", String.valueOf(articleView.getDownNum()));
                    SpannableString downSp = new SpannableString(downStr);
                    downSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2,
                            downSp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.articleDown.setText(downSp);
                    viewHolder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downdown, 0, 0, 0);

                    BXHttpAgent.post("user/down/save.html", HttpParams.getArticleUpParams(articleView.getId()),
                            new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
                                @Override public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                                                PubResponseJson response) {
                                    if (response != null) {
                                        if (response.getCode().equals("0")) {
                                            Logger.d("HomeAdapter", "article DOWN:");
                                        } else {
                                            Logger.d("HomeAdapter", "article DOWN:" + rawJsonResponse);
                                        }
                                    }
                                }

                                @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                                String rawJsonData, PubResponseJson errorResponse) {
                                    if (statusCode == 0) {
                                        ToastUtils.showLongToast(mContext, R.string.no_network);
                                    } else if (statusCode >= 400) {
                                        ToastUtils.showLongToast(mContext, R.string.error_server);
                                    }
                                }
                            });

                } else {
                    ToastUtils.showShortToast(mContext, "您已砸过");
                }
            }
        });

        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only when the host is BXArticleDetailActivity, the keyboard is forced open on
                // the UI thread.
                if (mContext instanceof BXArticleDetailActivity) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ((BXArticleDetailActivity) mContext).forceShowKeyBoard();
                        }
                    });
                }
            }
        });

        // Copies only the title, main picture, URL and id into a new ArticleView for the share
        // dialog.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ArticleView shareArticle = new ArticleView();
                shareArticle.setTitle(articleView.getTitle());
                shareArticle.setMainPicPath(articleView.getMainPicPath());
                shareArticle.setUrl(articleView.getUrl());
                shareArticle.setId(articleView.getId());
                postShare(mContext, shareArticle);
            }
        });

        // Taps on the still picture go to the main drawee's handler.
        holder.staicDrawee.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                viewHolder.articleDrawee.performClick();
                Logger.d("click %s", "5");
            }
        });

        return convertView;
    }

    /**
     * Reports one click for the article. Both reply callbacks are empty, so the result changes
     * nothing.
     */
    private void statClick(String articleId) {

        BXHttpAgent.post("article/addClick.html", HttpParams.getArticleClickParams(articleId),
                new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
                    @Override public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                                    PubResponseJson response) {
                    }

                    @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                                    PubResponseJson errorResponse) {
                    }
                });
    }

    /**
     * Moves the view up 100 px from the parent's top while fading it out, then moves it back to
     * the parent's top while it stays transparent. For example, with a parent top of 40, it goes
     * from 40 to -60, then from 140 back to 40. Each animator runs 1000 ms, and the view ends at
     * alpha 0.
     */
    public void actionAnimation(View view, View parent) {
        view.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int locationY = location[1];
        ObjectAnimator alphaAnim1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationY", parent.getTop(), parent.getTop() - 100);
        ObjectAnimator translateResetAnim = ObjectAnimator.ofFloat(view, "translationY", parent.getTop() + 100, parent.getTop());
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(view, "alpha", 0f, 0);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(1000);
        animSet.setInterpolator(new DecelerateInterpolator());
        // The reset pair is chained after the fade, so the move back happens only once the view is
        // invisible.
        animSet.play(alphaAnim1).with(translateAnim);
        animSet.play(translateResetAnim).with(alphaAnim2);
        animSet.play(translateResetAnim).after(alphaAnim1);

        animSet.start();
    }

    /**
     * Shows a ShareDialog for the given article on the passed activity.
     */
    private void postShare(Activity act, ArticleView articleShare) {
        ShareDialog shareDialog = new ShareDialog(act, articleShare);
        shareDialog.show();
    }

    /**
     * Replaces the layout params when the size differs, so a recycled row does not keep the
     * previous item's size.
     */
    private void updateViewLayoutParams(View view, int width, int height) {
        // The cast requires the view to carry RelativeLayout params. New params hold only the two
        // rules added here: align the top with the progress bar, and center horizontally.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params == null || params.width != width || params.height != height) {
            params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.progress);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            view.setLayoutParams(params);
        }
    }

    /**
     * Only one progress task runs per position: any earlier one is cancelled before the new one is
     * stored. Each call builds a new single-thread executor, so tasks never queue behind each
     * other; it is shut down at once, so its thread ends with the task.
     */
    private void updatePlayProgress(final ViewHolder holder, final int position) {
        // The task is handed the holder's bar and video view, so the tag check inside it is what
        // ties it to this position.
        UpdateProgress uptask = new UpdateProgress(holder.playProgress, holder.videoView, position);
        if (updateTasks.get(position) != null) {
            updateTasks.get(position).cancel(true);
        }
        updateTasks.put(position, uptask);
        ExecutorService executor = Executors.newFixedThreadPool(1);
        uptask.executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * Latest progress task for each row position. A new task replaces the old entry after the old
     * one is cancelled, and entries are never removed.
     */
    private SparseArray<UpdateProgress> updateTasks = new SparseArray<UpdateProgress>();

    /**
     * Polls the video every 500 ms and publishes its play progress while the bar's tag still matches this position.
     */
    class UpdateProgress extends AsyncTask<Void, Integer, Void> {
        /**
         * Last computed percentage. It stays 0 until the video is seen playing, so a waiting task
         * keeps publishing 2.
         */
        int percent = 0;
        /**
         * Set once the video is seen playing. A later non-playing state then ends the loop, while
         * a task started before playback keeps waiting.
         */
        boolean played;
        private HorizontalProgressBarWithNumber pb;

        public UpdateProgress(HorizontalProgressBarWithNumber pb, SurfaceVideoView videoView, int position) {
            this.pb = pb;
            this.videoView = videoView;
            this.position = position;
        }

        private SurfaceVideoView videoView;
        private int position;

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        /**
         * Runs on the UI thread. The tag check drops updates once the row shows another position,
         * and -1 is the end marker from doInBackground. Each accepted update also saves the
         * player's position into that row's item, which the tap handler later treats as a resume
         * point.
         */
        @Override protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (Integer.parseInt(pb.getTag().toString()) == position && values[0] != -1) {
                pb.setProgress(values[0]);
                datas.get(position).setPlayPosition(videoView.getCurrentPosition());
            }
        }

        @Override protected Void doInBackground(Void... params) {
            // The loop keeps going only while the task is not cancelled and the bar's tag is still
            // this position. Once the row is recycled to another item, or the video that played
            // has paused or ended, the loop ends and publishes -1, which the UI ignores; the next
            // play or seek starts a new task.
            while (!isCancelled() && Integer.parseInt(pb.getTag().toString()) == position) {
                if (videoView != null && videoView.isPlaying()) {
                    played = true;
                    // Playback percentage. For example, 3000 ms of 12000 ms gives 25.
                    percent = (int) ((double) videoView.getCurrentPosition() * 1d / (double) videoView.getDuration() * 100d);
                } else if (played) {
                    break;
                }
                // The published value is the percentage plus 2, so 25 shows as 27. When it reaches
                // 100, which happens at 98 percent, the task cancels itself and returns without
                // publishing -1.
                publishProgress(percent + 2);
                if (percent + 2 < 100) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    cancel(true);
                    return null;
                }
            }
            publishProgress(-1);
            cancel(true);
            return null;
        }
    }

    /**
     * Holds the views of one item_article row. The constructor binds every annotated field from
     * the row view, so the holder must be built from that layout.
     */
    public static class ViewHolder {
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @Bind(R.id.article_title) public TextView articleTitle;

        @Bind(R.id.tags) TextView tags;

        @Bind(R.id.media_type) public ImageView mediaType;

        @Bind(R.id.mediaContainer) RelativeLayout mediaContainer;

        @Bind(R.id.article_up) TextView articleUp;

        @Bind(R.id.article_down) TextView articleDown;

        @Bind(R.id.article_comment) TextView articleComment;

        @Bind(R.id.article_share) TextView articleShare;

        @Bind(R.id.down_image) ImageView downImage;

        @Bind(R.id.up_image) ImageView upImage;

        @Bind(R.id.avatar_nice_comment) SimpleDraweeView avatarNiceComment;

        @Bind(R.id.auther_name) TextView autherName;

        @Bind(R.id.tag_nice_comment) ImageView tagNiceComment;

        @Bind(R.id.comment_up) TextView commentUp;

        @Bind(R.id.comment_content) EmojiconTextView commentContent;

        @Bind(R.id.article_comment_popular) RelativeLayout articleCommentPopular;

        @Bind(R.id.action_layout) RelativeLayout actionLayout;

        @Bind(R.id.up) TextView up;

        @Bind(R.id.down) TextView down;

        @Bind(R.id.comment) TextView comment;

        @Bind(R.id.share) TextView share;

        /**
         * articleDrawee shows the GIF or still picture and is the cover and tap target for video.
         * staicDrawee shows the still picture whenever the item has one.
         */
        @Bind(R.id.article_drawee) public SimpleDraweeView articleDrawee;

        @Bind(R.id.static_article_drawee) public SimpleDraweeView staicDrawee;

        /**
         * progress shows the item's saved progress and carries the GIF path tag. playProgress
         * shows video playback and carries the row position tag.
         */
        @Bind(R.id.progress) public HorizontalProgressBarWithNumber progress;

        @Bind(R.id.play_progress) public HorizontalProgressBarWithNumber playProgress;

        @Bind(R.id.videoview) public SurfaceVideoView videoView;

        @Bind(R.id.play_info) public RelativeLayout playInfo;

        @Bind(R.id.play_count) public TextView playCount;

        @Bind(R.id.play_duration) public TextView playDuration;

        @Bind(R.id.diviver_black_light) public View diviverBlack;

        @Bind(R.id.diviver_white_light) public View diviverWhite;

        @Bind(R.id.complete_layout) public LinearLayout completeLayout;

        @Bind(R.id.replayVideo) TextView replayVideo;

        @Bind(R.id.shareVideo) TextView shareVideo;

        @Bind(R.id.video_loading) public Loading loading;

    }

    /**
     * Loading listener tied to one row position. Constructing it sets the item's downloaded flag;
     * the flag is cleared when the final image arrives or the load fails. While the flag is true, a
     * tap does not start a second request.
     */
    private class GifController extends BaseControllerListener {
        /**
         * The media type icon, hidden once an animation starts.
         */
        ImageView image;
        int position;
        public GifController(ImageView image,int position){
            this.image = image;
            this.position = position;
            getItem(position).setDownloaded(true);
        }

        /**
         * Clears the loading mark. An animation that is not yet running is started, and the icon
         * is hidden; a still image leaves the icon as it is.
         */
        @Override public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            getItem(position).setDownloaded(false);
            if(animatable!=null&&!animatable.isRunning()){
                animatable.start();
                image.setVisibility(View.GONE);
            }
        }

        /**
         * A failed load clears the mark too, so a later tap can request the GIF again.
         */
        @Override public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            getItem(position).setDownloaded(false);
        }
    }

}
