/*
 * Feeds a ListView of articles. Video items get one row layout, and every other media type gets a
 * GIF row layout; each layout has a holder whose fields ButterKnife binds. getView fills a new or
 * recycled row through a fixed series of private setters: title, counters, vote buttons, first hot
 * comment, image sizing, media loading through Fresco, click handlers and an ad slot on every
 * twentieth row. Votes, comment likes and play counts update the ArticleView in memory at once and
 * then post to the server through BXHttpAgent. playPosition is shared across rows, and
 * GifController toggles each item's downloaded flag so a tap cannot start a second GIF load while
 * one is pending.
 */
package com.landeza.baoxiao.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norrira.library.api.NorriraNative;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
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
import com.landeza.baoxiao.advertise.NorriraManagerWrapper;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.home.http.BXHttpAgent;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.http.JsonResponseHandler;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.model.event.BXEvent;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.model.view.CommentTreeView;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.model.view.model.ArticleItemModel;
import com.landeza.baoxiao.util.BitmapUtils;
import com.landeza.baoxiao.util.DensityUtil;
import com.landeza.baoxiao.util.NetWorkUtils;
import com.landeza.baoxiao.widget.FullscreenVideoLayout;
import com.landeza.baoxiao.widget.FullscreenVideoView;
import com.landeza.baoxiao.widget.HorizontalLoadingDrawable;
import com.landeza.baoxiao.widget.ShareDialog;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页GIF和Video的Adapter.
 */
public class ArticleAdapter extends BaseDataAdapter<ArticleView> {

    private ListView listView;

    //当前播放视频的位置
    private int playPosition = -1;

    /**
     * Read by the video start listener to tell whether the row that started playing is a different
     * one. The initial -1 means no video has started yet.
     */
    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Public, so outside code can reset or move the playing row. The start listener in
     * setVideoData also sets it, after posting an event that carries the old value.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * The Activity is what opens the share dialog and the detail page. The list is handed to
     * BaseDataAdapter, and getView and startDetailActivity index into it by position.
     */
    public ArticleAdapter(Activity context, List<ArticleView> datas, ListView listView) {
        super(context, datas);
        this.listView = listView;
    }

    /**
     * ListView recycles rows per view type, so returning the raw media type keeps video and GIF
     * rows from receiving each other's convertview. The value must lie between 0 and
     * getViewTypeCount() - 1.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getMediaType();
    }

    /**
     * Ten slots allow media type codes 0 through 9, even though getView inflates only two layouts.
     * A media type of 10 or more falls outside the range ListView accepts.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * Picks the layout by view type. MEDIA_TYPE_VIDEO gets item_video with a VideoViewHolder; any
     * other type gets item_gif with a GifViewHolder. A recycled view already carries its holder in
     * its tag, so only a null convertview is inflated and bound. Every setter runs on each call,
     * because a recycled holder still shows the previous article's data and listeners.
     */
    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        BaseViewHolder holder;
        View view = convertview;
        int type = getItemViewType(position);
        if (type == ArticleView.MEDIA_TYPE_VIDEO) {
            //视频
            if (convertview == null) {
                // Inflating with a null parent means the root's XML layout_width and layout_height
                // are not applied. setTag stores the holder so that later passes skip the
                // ButterKnife lookups.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
                holder = new VideoViewHolder(view);
                view.setTag(holder);
            } else {
                // The cast holds because ListView recycles views only within one view type.
                holder = (VideoViewHolder) view.getTag();
            }
            final ArticleView articleView = datas.get(position);
            //文章标题
            setTitle(holder, articleView);

            //设置顶，踩，评论，分享数量
            setData(holder, articleView);

            //顶按钮状态
            setUpStatus(holder, articleView);

            //踩的按钮状态
            setDownStatus(holder, articleView);

            //首部热门评论
            setHotComment(holder, articleView);
            // checkImageWidthAndHeight must run before setVideoData, because setVideoData parses
            // the width and height strings with Float.parseFloat, and an empty string would throw
            // NumberFormatException. Autoplay is switched off before the video data is set.
            ArticleItemModel item = articleView.getItemView();

            //图片的宽高适配
            checkImageWidthAndHeight(item);

            //评论点击事件
            setComment(position, holder);


            //分享按钮点击事件
            setShare(holder, articleView);

            //设置视频控制面板
            ((VideoViewHolder) holder).videoview.setActivity(mContext);


            ((VideoViewHolder) holder).videoview.setShouldAutoplay(false);
            //设置视频展示
            setVideoData(((VideoViewHolder) holder), articleView, item, position);

            //显示广告
            showAdvertise(holder, position);
        } else {
            //GIF
            if (view == null) {
                // Every non-video media type shares this layout and holder.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_gif, null);
                holder = new GifViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (GifViewHolder) view.getTag();
            }

            final ArticleView articleView = datas.get(position);
            //显示标题
            setTitle(holder, articleView);

            //设置Gif数据信息（顶,评论...）
            setData(holder, articleView);

            //动图标签
            setTags((GifViewHolder) holder, articleView);

            //顶按钮状态
            setUpStatus(holder, articleView);

            //踩的按钮状态
            setDownStatus(holder, articleView);

            //首部热门评论
            setHotComment(holder, articleView);

            // Default sizes are filled in before any drawee setter parses them. setMediaTypeStatus
            // runs before setArticleDrawee, so its running-animation check sees the controller
            // left on a recycled drawee, or none on a fresh row. setStaticArticleDrawee builds a
            // GifController, which marks the item as loading before the animated request is made.
            ArticleItemModel item = articleView.getItemView();

            //图片的宽高适配
            checkImageWidthAndHeight(item);

            //加载模式标签点击事件
            setMediaTypeStatus(((GifViewHolder) holder), item, position);

            //设置静态图
            setStaticArticleDrawee(position, (GifViewHolder) holder, item);

            //设置动图
            setArticleDrawee(position, (GifViewHolder) holder, item);


            //评论点击事件
            setComment(position, holder);

            //分享按钮点击事件
            setShare(holder, articleView);

            //静图的点击事件
            setStaticDraweeClick(position, (GifViewHolder) holder, item);


            //显示广告
            showAdvertise(holder, position);
        }


        //item view点击事件
        setItemViewClick(position, view);
        // A tap anywhere on the row opens the detail page. Buttons with their own listeners
        // consume their own taps.
        return view;
    }

    /**
     * 显示广告
     *
     * @param position
     */
    private void showAdvertise(BaseViewHolder holder, int position) {
        // Rows 2, 22, 42 and so on (position % 20 == 2) show the slot and its two dividers. All
        // other rows hide them, which resets a recycled row that showed an ad before.
        if (position % 20 == 2) {
            holder.adContainer.setVisibility(View.VISIBLE);
            holder.diviverBlackLight1.setVisibility(View.VISIBLE);
            holder.diviverWhiteLight1.setVisibility(View.VISIBLE);

            // A recycled holder may still own content from its previous position. That content is
            // unbound from the container before new content is requested.
            if (holder.adContent != null) {
                holder.adContent.unbind(holder.adContainer);
                holder.adContent = null;
            }
            // The first element of BitmapUtils.getScreenSize() is passed as the slot width. A null
            // result means nothing new is bound, and the container keeps its current children.
            NorriraNative.NorriraNativeContent content = NorriraManagerWrapper.showXinxiLiu(mContext, BitmapUtils.getScreenSize()[0], holder.adContainer);
            if (content != null) {
                // Old child views are cleared only when new content exists. adContent then records
                // the content so the next bind of this holder can unbind it.
                if (holder.adContainer.getChildCount() > 0) {
                    holder.adContainer.removeAllViews();
                }
                holder.adContent = content;
                content.bind(holder.adContainer);
            }
        } else {
            // Hiding the slot does not unbind adContent; that happens the next time this holder
            // lands on an ad row.
            holder.adContainer.setVisibility(View.GONE);
            holder.diviverBlackLight1.setVisibility(View.GONE);
            holder.diviverWhiteLight1.setVisibility(View.GONE);
        }
    }

    /**
     * 设置视频数据.
     *
     * @param holder
     * @param articleView
     * @param position
     */
    private void setVideoData(final VideoViewHolder holder, final ArticleView articleView, ArticleItemModel item, final int position) {
        // The item's gif path is passed as the video source, together with its pic path and the
        // width and height strings. The play info shows the article's click count and the item's
        // play time.
        try {

            holder.videoview.setVideoPath(item.getGifPath(),
                    item.getPicPath(), item.getWidth(),
                    item.getHeight());
            holder.videoview.setPlayInfo(articleView.getClickNum(),item.getPlayTime());
            holder.videoview.setStaticArticleDrawee();

            // Runs when playback starts. It posts a BXEvent with the previous playPosition (-1 for
            // the first video), records this row, and counts a click only when the row differs, so
            // restarting the same video adds no second count. Example: playing row 3 and then row
            // 7 posts an event for 3, stores 7 and sends one click for row 7's article.
            holder.videoview.setOnStartListener(new FullscreenVideoView.IOnStartListener() {
                @Override
                public void onStarted() {
                    if (position != getPlayPosition()) {
                        EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1));
                        setPlayPosition(position);
                        statClick(articleView.getId());
                    }
                }
            });

            // The player's own share action clicks the row's share button, so both paths open the
            // same ShareDialog. setShare runs before this method in getView, so that listener is
            // already in place.
            holder.videoview.setIShareVideoListener(new FullscreenVideoLayout.IShareVideoListener() {
                @Override
                public void onShareVideo() {
                    holder.share.performClick();
                }
            });

            // The display size is computed from the item's width and height plus an 8dp value. It
            // is applied to the videoContent container, not to the player itself.
            float[] size = BitmapUtils.getBitmapSize(mContext,
                    Float.parseFloat(item.getWidth()),
                    Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

            updateViewLayoutParams(holder.videoContent, (int) size[0], (int) size[1]);

        } catch (IOException e) {
            // Only an IOException is caught and printed here. A NumberFormatException from parsing
            // a non-numeric size string would propagate.
            e.printStackTrace();
        }

    }

    /**
     * 静图点击事件.
     *
     * @param position
     * @param holder
     * @param item
     */
    private void setStaticDraweeClick(final int position, final GifViewHolder holder, final ArticleItemModel item) {
        // A tap on the still image looks up the GIF in Fresco's main disk cache, using the encoded
        // cache key built from the same URI. If the GIF is cached, the detail page opens directly.
        // Otherwise the GIF is requested into articleDrawee in place, and the row stays in the
        // list.
        holder.staticArticleDrawee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest);
                BinaryResource resource = ImagePipelineFactory.getInstance()
                        .getMainDiskStorageCache().getResource(cacheKey);
                if (resource != null) {
                    //已缓存，　页面跳转
                    startDetailActivity(position, -1);
                } else {
                    // isDownloaded is true from the moment a GifController for this item is built
                    // until its load finishes or fails. That includes the still-picture load from
                    // setStaticArticleDrawee. Taps during that window therefore do nothing.
                    if (!item.isDownloaded()) {
                        float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()),
                                Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

                        Uri uri = Uri.parse(item.getGifPath());
                        ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                                .setProgressiveRenderingEnabled(true)
                                .setAutoRotateEnabled(true)
                                .build();
                        // setOldController lets Fresco reuse the drawee's existing controller
                        // where it can. The GifController built here marks the item as loading
                        // straight away.
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(holder.articleDrawee.getController())
                                .setImageRequest(request)
                                .setTapToRetryEnabled(true)
                                .setAutoPlayAnimations(true)
                                .setControllerListener(new GifController(holder.mediaType, position))
                                .build();

                        // A fresh hierarchy with a horizontal progress drawable is installed each
                        // time, so this download shows its own progress bar.
                        GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                                .setProgressBarImage(new HorizontalLoadingDrawable())
                                .build();
                        holder.articleDrawee.setHierarchy(gdh);
                        holder.articleDrawee.setController(controller);


                        updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);

                    }
                }
            }
        });
    }

    /**
     * 分享按钮点击事件.
     *
     * @param holder
     * @param articleView
     */
    private void setShare(final BaseViewHolder holder, final ArticleView articleView) {
        // The listener captures the article bound at this getView call. Because each getView
        // replaces the listener, a recycled button shares the article the row currently shows.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postShare(mContext, articleView);
            }
        });
    }

    /**
     * 评论点击事件.
     *
     * @param position
     * @param holder
     */
    private void setComment(final int position, final BaseViewHolder holder) {
        // The comment button passes action 1, which reaches the detail page as the action extra. A
        // plain row tap passes -1 and adds no extra.
        holder.comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startDetailActivity(position, 1);
                Logger.d("click %s", "2");
            }
        });
    }

    /**
     * 设置item view的点击事件
     *
     * @param position
     * @param view
     */
    private void setItemViewClick(final int position, View view) {
        // Only the position is captured. startDetailActivity looks the article up in the list at
        // tap time, so the list must still hold it at that index.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startDetailActivity(position, -1);
            }
        });
    }

    /**
     * 设置动图.
     *
     * @param position
     * @param holder
     * @param item
     */
    private void setArticleDrawee(final int position, GifViewHolder holder, final ArticleItemModel item) {

        // With an empty GIF path, no request is made for articleDrawee in this bind.
        if (!TextUtils.isEmpty(item.getGifPath())) {
            // There are three cases. On Wi-Fi with auto-load enabled, the GIF loads at once.
            // Otherwise it loads only if Fresco's main disk cache already holds it. Failing both,
            // the still picture is loaded into the animated drawee, so without Wi-Fi auto-load
            // this method starts no GIF download.
            if (NetWorkUtils.isWifiConnected(mContext) && SettingsManager.isWiFiAutoLoad()) {
                float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()),
                        Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

                Uri uri = Uri.parse(item.getGifPath());
                // The resize options decode the image at the computed display size. Progressive
                // rendering shows partial frames while the data arrives.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                        .setProgressiveRenderingEnabled(true)
                        .setAutoRotateEnabled(true)
                        .build();
                // Each controller carries a GifController. It marks the item as loading when
                // created and starts the animation once the final image is set.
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
                //网络类型为非Wifi
                ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                // Because the key comes from the same URI that a download would use, this finds
                // the bytes of an earlier download of this GIF.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest);
                BinaryResource resource = ImagePipelineFactory.getInstance()
                        .getMainDiskStorageCache().getResource(cacheKey);
                if (resource != null) {
                    float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()),
                            Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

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

                    //网络类型非Wifi,动图也不缓存，则显示静图
                    float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()),
                            Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

                    // Only the still picture is requested here, yet the controller keeps auto-play
                    // and a GifController. A still image delivers no Animatable, so
                    // onFinalImageSet starts nothing and the badge stays visible.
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

        }

    }

    /**
     * 静图
     *
     * @param position
     * @param holder
     * @param item
     */
    private void setStaticArticleDrawee(final int position, GifViewHolder holder, final ArticleItemModel item) {
        //静图
        if (!TextUtils.isEmpty(item.getPicPath())) {
            // The still picture loads whenever a pic path exists, on any network. Its
            // GifController is handed the badge, but a still image yields no Animatable, so the
            // controller's only effect is setting the downloaded flag and clearing it when the
            // picture arrives.
            float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()),
                    Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

            Uri uri = Uri.parse(item.getPicPath());
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                    .setProgressiveRenderingEnabled(true)
                    .setAutoRotateEnabled(true)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.staticArticleDrawee.getController())
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new GifController(holder.mediaType, position))
                    .build();

            GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setProgressBarImage(new HorizontalLoadingDrawable())
                    .build();
            holder.staticArticleDrawee.setHierarchy(gdh);
            holder.staticArticleDrawee.setController(controller);

            updateViewLayoutParams(holder.staticArticleDrawee, (int) size[0], (int) size[1]);
        }
    }

    /**
     * 媒体类型状态.
     *
     * @param holder
     * @param item
     * @param position
     */
    private void setMediaTypeStatus(final GifViewHolder holder, final ArticleItemModel item, final int position) {
        // The badge is hidden only while articleDrawee's controller has a running animation. The
        // null checks cover a fresh drawee with no controller, and a still image with no
        // Animatable.
        if (holder.articleDrawee.getController() != null &&
                holder.articleDrawee.getController().getAnimatable() != null &&
                holder.articleDrawee.getController().getAnimatable().isRunning()) {
            holder.mediaType.setVisibility(View.GONE);
        } else {
            holder.mediaType.setVisibility(View.VISIBLE);
        }

        //类型标签点击事件
        holder.mediaType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same rule as the still-image tap: a cached GIF opens the detail page, and an
                // uncached one loads in place unless a load is already pending for this item.
                ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest);
                BinaryResource resource = ImagePipelineFactory.getInstance()
                        .getMainDiskStorageCache().getResource(cacheKey);
                if (resource != null) {
                    //跳转页面
                    startDetailActivity(position, -1);
                } else {
                    if (!item.isDownloaded()) {
                        float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()),
                                Float.parseFloat(item.getHeight()), 1, DensityUtil.dp2px(mContext, 8));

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

                    }
                }
            }
        });
    }


    /**
     * 图片宽高适配.
     *
     * @param item
     */
    private void checkImageWidthAndHeight(ArticleItemModel item) {
        // Empty sizes fall back to 320 by 180, a 16:9 shape. The defaults are written back into
        // the model, so later binds of this item already have them. Non-empty strings are not
        // checked for being numeric.
        if (TextUtils.isEmpty(item.getWidth())) {
            item.setWidth("320");
        }
        if (TextUtils.isEmpty(item.getHeight())) {
            item.setHeight("180");
        }
    }

    /**
     * 热门评论
     *
     * @param holder
     * @param articleView
     */
    private void setHotComment(final BaseViewHolder holder, final ArticleView articleView) {

        // Only the first hot comment is shown. A null or empty list hides the whole block, which
        // also resets a recycled row that showed another article's comment.
        if (articleView.getCommentHotList() != null && articleView.getCommentHotList().size() != 0) {
            holder.articleCommentPopular.setVisibility(View.VISIBLE);
            holder.commentContent.setText(articleView.getCommentHotList().get(0).getContent());
            holder.commentUp.setText(articleView.getCommentHotList().get(0).getSupportCount());
            UserView userView = articleView.getCommentHotList().get(0).getUserView();
            if (userView != null) {
                if (!TextUtils.isEmpty(userView.getHeadImg())) {
                    holder.avatarNiceComment.setImageURI(Uri.parse(userView.getHeadImg()));
                }
                if (!TextUtils.isEmpty(userView.getNickName())) {
                    holder.autherName.setText(articleView.getCommentHotList().get(0).getUserView().getNickName());
                }
            }
            // A bisSupport value of "1" marks a comment the user has already liked, and selects
            // the filled icon instead of the outline one.
            if (articleView.getCommentHotList().get(0).getBisSupport().equals("1")) {
                holder.commentUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_updown, 0, 0, 0);
            } else {
                holder.commentUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_upnor, 0, 0, 0);
            }


            holder.commentUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (articleView.getCommentHotList().get(0).getBisSupport().equals("1")) {
                        Logger.d("HomeAdater", "您已经赞过啦");
                    } else {
                        Logger.d("HomeAdater", "赞");
                        // The like is applied locally first. supportCount is a numeric string that
                        // is parsed and incremented ("12" becomes "13"), then the icon and text
                        // update. bisSupport is set to "1", so any later tap only logs.
                        articleView.getCommentHotList().get(0).setSupportCount("" + (Integer.parseInt(articleView.getCommentHotList().get(0).getSupportCount()) + 1));
                        holder.commentUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_updown, 0, 0, 0);
                        holder.commentUp.setText(articleView.getCommentHotList().get(0).getSupportCount());
                        articleView.getCommentHotList().get(0).setBisSupport("1");
                        BXHttpAgent.post("user/support/save.html", HttpParams.getCommentUp(articleView.getCommentHotList().get(0).getId()), new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
                                if (response != null && response.getCode().equals("0")) {
                                    Logger.d("HomeAdapter", "zan");
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
                                // Status 0 is treated as no network and 400 or above as a server
                                // error. Other failure statuses show nothing, and the local like
                                // stays in place.
                                if (statusCode == 0) {
                                    ToastUtils.showLongToast(mContext, R.string.no_network);
                                } else if (statusCode >= 400) {
                                    ToastUtils.showLongToast(mContext, R.string.error_server);
                                }
                            }
                        });
                    }
                }
            });

        } else {
            holder.articleCommentPopular.setVisibility(View.GONE);
        }
    }


    /**
     * 踩操作按钮状态
     *
     * @param holder
     * @param articleView
     */
    private void setDownStatus(final BaseViewHolder holder, final ArticleView articleView) {
        // The icon reflects the article's stored down flag on every bind.
        if (articleView.isDown()) {
            holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downdown, 0, 0, 0);
        } else {
            holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downnor, 0, 0, 0);
        }
        holder.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (articleView.isDown() || articleView.isUp()) {
                    if (articleView.isDown()) {
                        ToastUtils.showShortToast(mContext, "您已砸过");
                    } else {
                        ToastUtils.showShortToast(mContext, "您已顶过");
                    }
                } else {
                    // Up and down exclude each other. Once either is set, both buttons only toast
                    // which one was already done. Otherwise the down flag and count change in
                    // memory, the float-up animation plays on downImage, and the label is rebuilt.
                    // Example: 4 downs becomes "砸:5", with "5" colored from index 2.
                    actionAnimation(holder.downImage, view);
                    articleView.setBisDown(ArticleView.YES);
                    articleView.setDownNum(articleView.getDownNum() + 1);
                    String downStr = String.format("砸:%s", String.valueOf(articleView.getDownNum()));
                    SpannableString downSp = new SpannableString(downStr);
                    downSp.setSpan(new ForegroundColorSpan(mContext.getResources()
                            .getColor(R.color.red_light)), 2, downSp.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.articleDown.setText(downSp);
                    holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downdown, 0, 0, 0);
                    // Posts the article id. The response only affects logging; failures show a
                    // toast and leave the local vote in place.
                    BXHttpAgent.post("user/down/save.html", HttpParams.getArticleUpParams(articleView.getId()), new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
                            if (response != null) {
                                if (response.getCode().equals("0")) {
                                    Logger.d("HomeAdapter", "article DOWN:");
                                } else {
                                    Logger.d("HomeAdapter", "article DOWN:" + rawJsonResponse);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
                            if (statusCode == 0) {
                                ToastUtils.showLongToast(mContext, R.string.no_network);
                            } else if (statusCode >= 400) {
                                ToastUtils.showLongToast(mContext, R.string.error_server);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 顶操作按钮状态
     *
     * @param holder
     * @param articleView
     */
    private void setUpStatus(final BaseViewHolder holder, final ArticleView articleView) {
        //顶操作
        if (articleView.isUp()) {
            holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.updown, 0, 0, 0);
        } else {
            holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.upnor, 0, 0, 0);
        }
        holder.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exclusion as the down button: a vote in either direction blocks both
                // buttons for this article.
                if (articleView.isDown() || articleView.isUp()) {
                    if (articleView.isDown()) {
                        ToastUtils.showShortToast(mContext, "您已砸过");
                    } else {
                        ToastUtils.showShortToast(mContext, "您已顶过");
                    }
                } else {
                    // Mirrors the down handler: flag and count change first, then the animation
                    // plays on upImage, the label is recolored after its 2-character prefix, and
                    // the request follows.
                    actionAnimation(holder.upImage, view);
                    articleView.setBisUp(ArticleView.YES);
                    articleView.setUpNum(articleView.getUpNum() + 1);
                    String upStr = String.format("顶:%s", String.valueOf(articleView.getUpNum()));
                    SpannableString sp = new SpannableString(upStr);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.red_light)), 2, upStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.articleUp.setText(sp);
                    holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.updown, 0, 0, 0);
                    BXHttpAgent.post("user/up/save.html", HttpParams.getArticleUpParams(articleView.getId()), new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
                            if (response != null) {
                                if (response.getCode().equals("0")) {
                                    Logger.d("HomeAdapter", "article up");
                                } else {
                                    Logger.d("HomeAdapter", "article up:");
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
                            if (statusCode == 0) {
                                ToastUtils.showLongToast(mContext, R.string.no_network);
                            } else if (statusCode >= 400) {
                                ToastUtils.showLongToast(mContext, R.string.error_server);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置gif标签
     *
     * @param holder
     * @param articleView
     */
    private void setTags(GifViewHolder holder, ArticleView articleView) {
        // The tag label appears only for articles with more than one item. A count of 0 or 1 hides
        // it, which also resets a recycled row.
        if (articleView.getItemCount() > 1) {
            holder.tags.setVisibility(View.VISIBLE);
        } else {
            holder.tags.setVisibility(View.GONE);
        }
    }

    /**
     * 设置数据
     */
    private void setData(BaseViewHolder holder, final ArticleView articleView) {

        // Each counter label is a prefix followed by a number, and the number is tinted red_light.
        // The span starts after the prefix: index 2 for the two-character 顶: and 砸:, and index 3
        // for 评论: and 分享:. Example: 12 comments gives "评论:12" of length 5, so characters 3 and 4
        // are red.
        String upStr = String.format("顶:%s", String.valueOf(articleView.getUpNum()));
        SpannableString sp = new SpannableString(upStr);
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, upStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleUp.setText(sp);

        String downStr = String.format("砸:%s", String.valueOf(articleView.getDownNum()));
        SpannableString downSp = new SpannableString(downStr);
        downSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, downSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleDown.setText(downSp);

        String commentStr = String.format("评论:%s", String.valueOf(articleView.getCommentNum()));
        SpannableString commentSp = new SpannableString(commentStr);
        commentSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 3, commentStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleComment.setText(commentSp);

        String shareStr = String.format("分享:%s", String.valueOf(articleView.getShareNum()));
        SpannableString shareSp = new SpannableString(shareStr);
        shareSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 3, shareStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleShare.setText(shareSp);
    }

    /**
     * 设置标题
     *
     * @param holder
     * @param articleView
     */
    private void setTitle(BaseViewHolder holder, final ArticleView articleView) {
        holder.articleTitle.setText(articleView.getTitle());
    }

    /**
     * 统计视频播放次数.
     * 播放即调用
     *
     * @param id 文章id
     */
    private void statClick(String id) {
        // Both callbacks are empty, so a failed count is neither retried nor reported. The only
        // caller is the video start listener, and only when the started row differs from
        // playPosition.
        BXHttpAgent.post("article/addClick.html",
                HttpParams.getArticleClickParams(id),
                new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          PubResponseJson response) {
                        //统计成功
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          String rawJsonData,
                                          PubResponseJson errorResponse) {
                        //统计失败
                    }
                });
    }

    /**
     * 操作动画.
     *
     * @param view 动画执行的View
     */
    public void actionAnimation(View view, final View attachView) {
        // Makes the image visible and animates it relative to the top of attachView, the button
        // that was tapped. First it fades from 1 to 0 while moving from top to top - 100 px. Then
        // it jumps to top + 100 and slides back to top with alpha held at 0, so it ends invisible.
        // Example: a button at top 20 moves the image from 20 to -80, then from 120 back to 20.
        view.setVisibility(View.VISIBLE);
        // 获得view的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // 获得view的y坐标
        int locationY = location[1];

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
        ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{attachView.getTop(), attachView.getTop() - 100});
        ObjectAnimator translationYAnimation2 = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{attachView.getTop() + 100, attachView.getTop()});

        ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{0.0F, 0.0F});
        AnimatorSet animSet = new AnimatorSet();
        // setDuration on the set gives each child animation 1000 ms, so the two stages last two
        // seconds in total.
        animSet.setDuration(1000);
        animSet.setInterpolator(new DecelerateInterpolator());
        // Each with() call pairs two animators. The after() call starts the second pair when
        // alphaAnimation ends.
        animSet.play(alphaAnimation).with(translationYAnimation);
        animSet.play(translationYAnimation2).with(alphaAnimation2);
        animSet.play(translationYAnimation2).after(alphaAnimation);
        animSet.start();
    }

    /**
     * share
     *
     * @param activity
     * @param articleView
     */
    private void postShare(Activity activity,
                   ArticleView articleView) {
        ShareDialog dialog = new ShareDialog(activity, articleView);
        dialog.show();
    }

    /**
     * 文章详情页
     *
     * @param currPosition
     * @param action
     */
    private void startDetailActivity(int currPosition, int action) {
        // The article is read from the list at tap time by the captured position. The action extra
        // is added only when action is not -1, which here means only the comment button's 1.
        ArticleView articleView = datas.get(currPosition);
        Intent intent = new Intent(mContext, BXArticleDetailActivity.class);
        // The whole ArticleView goes into the Intent, so it must be Parcelable or Serializable for
        // putExtra to accept it.
        intent.putExtra("article", articleView);
        if (action != -1) {
            intent.putExtra("action", action);
        }
        mContext.startActivity(intent);
    }

    /**
     * 重置View的宽高和位置
     *
     * @param view
     * @param width
     * @param height
     */
    private void updateViewLayoutParams(View view, int width, int height) {
        // The current params are cast to RelativeLayout.LayoutParams, so the view's parent must be
        // a RelativeLayout or the cast throws ClassCastException. New params are set only when the
        // size differs, which avoids a layout request on every rebind at the same size. The
        // replacement params keep only horizontal centering; other rules and margins from XML are
        // lost.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null || (layoutParams.width != width || layoutParams.height != height)) {
            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(width, height);
            newLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            view.setLayoutParams(newLayoutParams);
        }
    }

    /**
     * ViewHolder
     */
    public static class BaseViewHolder {
        /**
         * These fields stay null until a subclass constructor calls ButterKnife.bind.
         * BaseViewHolder has no constructor of its own that binds.
         */
        @Bind(R.id.article_title)
        TextView articleTitle;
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
        @Bind(R.id.down_image)
        ImageView downImage;
        @Bind(R.id.up_image)
        ImageView upImage;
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
        @Bind(R.id.diviver_white_light1)
        View diviverWhiteLight1;
        @Bind(R.id.article_comment_popular)
        RelativeLayout articleCommentPopular;
        @Bind(R.id.diviver_black_light1)
        View diviverBlackLight1;
        @Bind(R.id.up)
        public TextView up;
        @Bind(R.id.down)
        public TextView down;
        @Bind(R.id.comment)
        TextView comment;
        @Bind(R.id.share)
        TextView share;
        @Bind(R.id.action_layout)
        RelativeLayout actionLayout;
        @Bind(R.id.adContainer)
        LinearLayout adContainer;
        @Bind(R.id.diviver_black_light)
        View diviverBlackLight;
        @Bind(R.id.diviver_white_light)
        View diviverWhiteLight;

        /**
         * Not bound from the layout. showAdvertise stores here the content it bound into
         * adContainer, so the next bind of this holder can unbind it first.
         */
        NorriraNative.NorriraNativeContent adContent;

    }

    public static class VideoViewHolder extends BaseViewHolder {
        @Bind(R.id.videoview)
        public FullscreenVideoLayout videoview;
        @Bind(R.id.videoContent)
        FrameLayout videoContent;

        /**
         * ButterKnife finds the video binder from the holder's runtime class. That binder fills
         * the shared fields before videoview and videoContent.
         */
        VideoViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * GIF Holder
     */
    public static class GifViewHolder extends BaseViewHolder {
        @Bind(R.id.tags)
        TextView tags;
        @Bind(R.id.media_type)
        ImageView mediaType;
        @Bind(R.id.static_article_drawee)
        SimpleDraweeView staticArticleDrawee;
        @Bind(R.id.article_drawee)
        SimpleDraweeView articleDrawee;

        /**
         * Binding through the GIF binder fills the shared fields before the four GIF views.
         */
        GifViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Marks the item as downloading as soon as it is created. When the image arrives it clears
     * that flag, starts the animation and hides the type badge; a failed load clears the flag too,
     * so a later tap can retry.
     */
    private class GifController extends BaseControllerListener<ImageInfo> {
        /**
         * image is the badge that gets hidden once an animation starts. position indexes the
         * adapter's items when the flag is set or cleared.
         */
        ImageView image;
        int position;

        public GifController(ImageView imageView, int position) {
            image = imageView;
            this.position = position;
            // The flag is set here, when the controller is built, before the request is attached
            // to a drawee.
            getItem(position).getItemView().setDownloaded(true);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            getItem(position).getItemView().setDownloaded(false);
            // The animation starts and the badge is hidden only for an Animatable that is not yet
            // running. A still image passes null and changes nothing beyond the flag.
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
}
