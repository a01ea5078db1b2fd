/*
 * Builds the rows of an article detail list, one row per ArticleItemModel, and picks a video row
 * or an image/GIF row from each item's media type. Every row reads one shared ArticleDetailView.
 * Its up, down, comment and share counts fill the action bar, which is shown only on the last row,
 * and its vote state drives each row's up and down buttons. A GIF row shows a still picture first
 * and loads the animated GIF through Fresco, either at bind time (on Wi-Fi with auto-load on, or
 * when the GIF is already on disk) or when the user taps; a GifController tracks each load and
 * hides the play badge once it starts an animation. A video row hands its paths to
 * FullscreenVideoLayout and sends a click stat each time playback moves to a different row.
 */
package com.landeza.baoxiao.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.landeza.baoxiao.model.view.ArticleDetailView;
import com.landeza.baoxiao.model.view.ArticleView;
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
 * The rows come from the datas list held by BaseDataAdapter. mContext is the Activity passed to
 * the constructor; it serves as the inflater context and as the Activity for the video player,
 * keyboard and share dialog.
 */
public class DetailPageAdapter extends BaseDataAdapter<ArticleItemModel> {
    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Written by the start listener in setVideoData. A caller outside this class can also set it,
     * which changes whether the next start in a given row counts as a new one.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Position of the row whose video last started playing; starts at -1 (no row), so the first
     * start in any row, row 0 included, sends a click stat.
     */
    private int playPosition = -1;
    /**
     * The single article detail that every row reads its counts, vote state, share data and
     * article id from. A vote click changes it in place, and other rows show that change the next
     * time they are bound.
     */
    ArticleDetailView articleView;

    /**
     * detail must not be null, because getView reads it for every row it binds.
     */
    public DetailPageAdapter(Activity context, List<ArticleItemModel> datas, ArticleDetailView detail) {
        super(context, datas);
        articleView = detail;
    }

    /**
     * The item's media type doubles as the view type, so ListView hands a recycled view back only
     * to a row of the same media type, and each view keeps the holder class it was built with.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getMediaType();
    }


    /**
     * ListView requires every value returned by getItemViewType to lie between 0 and this count
     * minus one, so media types must stay within 0 to 9.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only MEDIA_TYPE_VIDEO uses the video layout. Every other media type, whatever its value,
        // is drawn with the GIF layout and a GifViewHolder.
        if (getItemViewType(position) == ArticleView.MEDIA_TYPE_VIDEO) {
            final VideoViewHolder holder;
            // A null convertView means a fresh row, so the layout is inflated, bound once into a
            // holder, and the holder is kept in the view's tag. A recycled view already carries a
            // VideoViewHolder, because its view type matched.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
                holder = new VideoViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (VideoViewHolder) view.getTag();
            }
            final ArticleItemModel item = datas.get(position);
            // Only the last row shows the action bar and its count labels, and only that row has
            // them filled by setData. Both branches set visibility on every bind, because a
            // recycled view may have last been the final row, or may have last been any other row.
            if (position == getCount() - 1) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.articleUp.setVisibility(View.VISIBLE);
                holder.articleDown.setVisibility(View.VISIBLE);
                holder.articleComment.setVisibility(View.VISIBLE);
                holder.articleShare.setVisibility(View.VISIBLE);
                holder.diviverBlackLight.setVisibility(View.VISIBLE);
                holder.diviverWhiteLight.setVisibility(View.VISIBLE);
                setData(holder, articleView);
            } else {
                holder.actionLayout.setVisibility(View.GONE);
                holder.articleUp.setVisibility(View.GONE);
                holder.articleDown.setVisibility(View.GONE);
                holder.articleComment.setVisibility(View.GONE);
                holder.articleShare.setVisibility(View.GONE);
                holder.diviverBlackLight.setVisibility(View.GONE);
                holder.diviverWhiteLight.setVisibility(View.GONE);
            }
            holder.articleCommentPopular.setVisibility(View.GONE);
            setTitle(holder, item);
            setUpStatus(holder, articleView);
            setDownStatus(holder, articleView);
            // Must run before setVideoData, which parses width and height with Float.parseFloat. A
            // null or empty value would make that parse throw.
            checkImageWidthAndHeight(item);
            setComment(position, holder);
            // setShare runs before setVideoData because the player's share callback only clicks
            // holder.share, and it relies on the listener set here.
            setShare(holder, articleView);
            holder.videoview.setActivity(mContext);
            holder.videoview.setShouldAutoplay(false);
            setVideoData(holder, articleView, item, position);
        } else {
            final GifViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_gif, null);
                holder = new GifViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (GifViewHolder) view.getTag();
            }
            final ArticleItemModel item = datas.get(position);
            if (position == getCount() - 1) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.articleUp.setVisibility(View.VISIBLE);
                holder.articleDown.setVisibility(View.VISIBLE);
                holder.articleComment.setVisibility(View.VISIBLE);
                holder.articleShare.setVisibility(View.VISIBLE);
                holder.diviverBlackLight.setVisibility(View.VISIBLE);
                holder.diviverWhiteLight.setVisibility(View.VISIBLE);
                setData(holder, articleView);
            } else {
                holder.actionLayout.setVisibility(View.GONE);
                holder.articleUp.setVisibility(View.GONE);
                holder.articleDown.setVisibility(View.GONE);
                holder.articleComment.setVisibility(View.GONE);
                holder.articleShare.setVisibility(View.GONE);
                holder.diviverBlackLight.setVisibility(View.GONE);
                holder.diviverWhiteLight.setVisibility(View.GONE);
            }
            holder.articleCommentPopular.setVisibility(View.GONE);
            holder.tags.setVisibility(View.GONE);
            setTitle(holder, item);
            setUpStatus(holder, articleView);
            setDownStatus(holder, articleView);
            // The drawee methods below, and the tap handlers they register, all parse these width
            // and height strings, so the defaults have to be in place first.
            checkImageWidthAndHeight(item);
            // The still picture loads into its own drawee first; setArticleDrawee then decides
            // whether the animated version goes into articleDrawee right away.
            setStaticArticleDrawee(position, holder, item);
            setArticleDrawee(position, holder, item);
            // Runs after the drawees get this row's controllers, so the play badge reflects this
            // row's animation state, not the one the recycled view held from its last row.
            setMediaTypeStatus(holder, item, position);
            setComment(position, holder);
            setShare(holder, articleView);
            // The tap handler captures this row's item and position, so it is registered again on
            // every bind to replace the one left by the view's previous row.
            setStaticDraweeClick(position, holder, item);
        }
        return view;
    }

    /**
     * Passes the item's gif path and pic path, with its size strings, to the player, then sizes
     * the media container and the video frame to the same computed box. If any call in the try
     * block throws IOException, the trace is printed and the later steps, including the listeners
     * and the sizing, are skipped for this bind.
     */
    private void setVideoData(final VideoViewHolder holder, final ArticleDetailView articleView, ArticleItemModel item, final int position) {
        try {
            holder.videoview.setVideoPath(item.getGifPath(), item.getPicPath(), item.getWidth(), item.getHeight());
            // The click count comes from the shared detail rather than from the item, so every
            // video row receives the same number.
            holder.videoview.setPlayInfo(articleView.getClickNum(), item.getPlayTime());
            holder.videoview.setStaticArticleDrawee();
            // A start counts only when it happens in a row other than the last one started. It
            // posts a BXEvent built from the previous position and 1, records this row, and then
            // sends one click stat. Example: with playPosition at -1, starting row 3 posts (-1,
            // 1), stores 3 and counts. Starting row 3 again does nothing. Starting row 5 next
            // posts (3, 1) and counts again.
            holder.videoview.setOnStartListener(new FullscreenVideoView.IOnStartListener() {
                @Override
                public void onStarted() {
                    if (position != getPlayPosition()) {
                        EventBus.getDefault().post(new BXEvent(getPlayPosition(), 1));
                        setPlayPosition(position);
                        // The id comes from the shared detail, so switching back and forth between
                        // two rows counts the same article on every switch.
                        statClick(articleView.getId());
                    }
                }
            });
            // The player's own share action is routed to the row's share button, so it opens the
            // same dialog as a tap on that button.
            holder.videoview.setIShareVideoListener(new FullscreenVideoLayout.IShareVideoListener() {
                @Override
                public void onShareVideo() {
                    holder.share.performClick();
                }
            });
            // The box is computed from the item's width and height strings, with 1.0 and an 8 dp
            // value as the other arguments. Element 0 is used as the width and element 1 as the
            // height, each truncated to int.
            float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()), 1.0f, DensityUtil.dp2px(mContext, 8));
            updateViewLayoutParams(holder.mediaContainer, (int) size[0], (int) size[1]);
            updateViewLayoutParams(holder.videoContent, (int) size[0], (int) size[1]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the still picture starts the GIF load into articleDrawee only when the GIF is not
     * in Fresco's main disk cache and the item's downloaded flag is clear. If the GIF is already
     * on disk, the tap does nothing, because the cached branch of setArticleDrawee loads it
     * whenever the row is bound.
     */
    private void setStaticDraweeClick(final int position, final GifViewHolder holder, final ArticleItemModel item) {
        holder.staticArticleDrawee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
                // The key is built the same way Fresco builds it when it caches a request for this
                // URI, so a null resource means the encoded GIF has not been stored on disk.
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
                // Repeated taps while a load is under way start nothing, because the flag is still
                // set.
                if (resource == null && !item.isDownloaded()) {
                    float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()), 1.0f, DensityUtil.dp2px(mContext, 8));
                    Uri uri = Uri.parse(item.getGifPath());
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions((int) size[0], (int) size[1]))
                            .setProgressiveRenderingEnabled(true)
                            .setAutoRotateEnabled(true)
                            .build();
                    // setOldController lets Fresco reuse the drawee's current controller where it
                    // can. The new GifController sets the item's flag as soon as it is
                    // constructed, even before the request starts.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.articleDrawee.getController())
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true)
                            .setControllerListener(new GifController(holder.mediaType, position))
                            .build();
                    GenericDraweeHierarchy gdh;
                    gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                            .setProgressBarImage(new HorizontalLoadingDrawable())
                            .build();
                    // A fresh hierarchy with the horizontal loading drawable is set, so a progress
                    // bar shows while the GIF arrives.
                    holder.articleDrawee.setHierarchy(gdh);
                    holder.articleDrawee.setController(controller);
                    updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
                }
            }
        });
    }

    /**
     * Builds a new ArticleView from the shared detail on each tap, so the dialog always gets the
     * current title, picture, URL and id. Only the first item view is attached, and none is
     * attached when that list is null or empty.
     */
    private void setShare(BaseViewHolder holder, final ArticleDetailView articleView) {
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleView shareArticle = new ArticleView();
                shareArticle.setTitle(articleView.getTitle());
                shareArticle.setMainPicPath(articleView.getMainPicPath());
                shareArticle.setUrl(articleView.getUrl());
                shareArticle.setId(articleView.getId());
                if (articleView.getItemViewList() != null && articleView.getItemViewList().size() > 0) {
                    shareArticle.setItemView(articleView.getItemViewList().get(0));
                }
                postShare(mContext, shareArticle);
            }
        });
    }

    /**
     * A comment tap asks BXArticleDetailActivity to force the keyboard open; with any other
     * Activity only the log line runs. A click already runs on the UI thread, so runOnUiThread
     * executes the Runnable at once.
     */
    private void setComment(int position, BaseViewHolder holder) {
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof BXArticleDetailActivity) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BXArticleDetailActivity) mContext).forceShowKeyBoard();
                        }
                    });
                }
                Logger.d("click %s", "2");
            }
        });
    }

    /**
     * Decides what goes into articleDrawee at bind time, in three cases. On Wi-Fi with auto-load
     * on, the GIF is fetched. Otherwise, if the GIF is already in the main disk cache, it is
     * loaded from there. Otherwise the item's picture path is loaded in its place, and the GIF
     * waits for a tap. Each case computes the same box and resizes the drawee to it.
     */
    private void setArticleDrawee(final int position, final GifViewHolder holder, final ArticleItemModel item) {
        if (!TextUtils.isEmpty(item.getGifPath())) {
            // Both conditions must hold. On mobile data, or with auto-load switched off, the
            // disk-cache check below decides instead.
            if (NetWorkUtils.isWifiConnected(mContext) && SettingsManager.isWiFiAutoLoad()) {
                float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()), 1.0f, DensityUtil.dp2px(mContext, 8));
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
                GenericDraweeHierarchy gdh;
                gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                        .setProgressBarImage(new HorizontalLoadingDrawable())
                        .build();
                holder.articleDrawee.setHierarchy(gdh);
                holder.articleDrawee.setController(controller);
                updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
            } else {
                // Even off Wi-Fi or with auto-load off, a disk-cache hit loads the GIF, because
                // its bytes are already stored locally.
                ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
                if (resource != null) {
                    float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()), 1.0f, DensityUtil.dp2px(mContext, 8));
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
                    GenericDraweeHierarchy gdh;
                    gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                            .setProgressBarImage(new HorizontalLoadingDrawable())
                            .build();
                    holder.articleDrawee.setHierarchy(gdh);
                    holder.articleDrawee.setController(controller);
                    updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
                } else {
                    // On a cache miss the picture path goes into articleDrawee at the same size,
                    // so the row shows a still until the still picture or the badge is tapped.
                    float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()), 1.0f, DensityUtil.dp2px(mContext, 8));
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
                    GenericDraweeHierarchy gdh;
                    gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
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
     * Loads the picture path into staticArticleDrawee at the computed size; an empty picture path
     * leaves that drawee untouched. Its GifController takes this row's badge and position, so it
     * also sets the item's downloaded flag until this picture finishes or fails, and both tap
     * handlers check that flag.
     */
    private void setStaticArticleDrawee(int position, GifViewHolder holder, ArticleItemModel item) {
        if (!TextUtils.isEmpty(item.getPicPath())) {
            float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()), 1.0f, DensityUtil.dp2px(mContext, 8));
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
            GenericDraweeHierarchy gdh;
            gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setProgressBarImage(new HorizontalLoadingDrawable())
                    .build();
            holder.staticArticleDrawee.setHierarchy(gdh);
            holder.staticArticleDrawee.setController(controller);
            updateViewLayoutParams(holder.staticArticleDrawee, (int) size[0], (int) size[1]);
        }
    }

    /**
     * The badge is hidden only when articleDrawee's current controller has an animatable that is
     * running. A missing controller, an image without an animatable, or a stopped animation leaves
     * the badge visible. When the controller set just before has no final image yet, the badge
     * starts out visible, and GifController.onFinalImageSet hides it once it starts an animation.
     */
    private void setMediaTypeStatus(final GifViewHolder holder, final ArticleItemModel item, final int position) {
        if (holder.articleDrawee.getController() != null && holder.articleDrawee.getController().getAnimatable() != null && holder.articleDrawee.getController().getAnimatable().isRunning()) {
            holder.mediaType.setVisibility(View.GONE);
        } else {
            holder.mediaType.setVisibility(View.VISIBLE);
        }
        // Tapping the badge runs the same cache-and-flag check and the same GIF load as tapping
        // the still picture.
        holder.mediaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageRequest imageRequest = ImageRequest.fromUri(item.getGifPath());
                final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
                if (resource == null && !item.isDownloaded()) {
                    float[] size = BitmapUtils.getBitmapSize(mContext, Float.parseFloat(item.getWidth()), Float.parseFloat(item.getHeight()), 1.0f, DensityUtil.dp2px(mContext, 8));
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
                    GenericDraweeHierarchy gdh;
                    gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                            .setProgressBarImage(new HorizontalLoadingDrawable())
                            .build();
                    holder.articleDrawee.setHierarchy(gdh);
                    holder.articleDrawee.setController(controller);
                    updateViewLayoutParams(holder.articleDrawee, (int) size[0], (int) size[1]);
                }
            }
        });
    }

    /**
     * Fills in 320 for a missing width and 180 for a missing height, where missing means null or
     * empty. It writes into the item itself, so later taps on this row parse the same defaults.
     */
    private void checkImageWidthAndHeight(ArticleItemModel item) {
        if (TextUtils.isEmpty(item.getWidth())) {
            item.setWidth("320");
        }
        if (TextUtils.isEmpty(item.getHeight())) {
            item.setHeight("180");
        }
    }

    private void setHotComment(final BaseViewHolder holder, final ArticleView articleView) {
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
            if (articleView.getCommentHotList().get(0).getBisSupport().equals("1")) {
                holder.commentUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_updown, 0, 0, 0);
            } else {
                holder.commentUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_upnor, 0, 0, 0);
            }
            holder.commentUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (articleView.getCommentHotList().get(0).getBisSupport().equals("1")) {
                        Logger.d("HomeAdater", "您已经赞过啦");
                    } else {
                        Logger.d("HomeAdater", "赞");
                        articleView.getCommentHotList().get(0).setSupportCount((Integer.parseInt(articleView.getCommentHotList().get(0).getSupportCount()) + 1) + "");
                        holder.commentUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_updown, 0, 0, 0);
                        holder.commentUp.setText(articleView.getCommentHotList().get(0).getSupportCount());
                        articleView.getCommentHotList().get(0).setBisSupport("1");
                        BXHttpAgent.post("user/support/save.html", HttpParams.getCommentUp(articleView.getId()), new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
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
     * The icon shows the shared vote state at bind time. A down vote is accepted only while
     * neither up nor down is set, so the two votes exclude each other and each can be cast only
     * once. A vote plays the animation, sets the flag and count on the shared detail, redraws this
     * row's label and icon, and then posts to the server; the local change stays whatever the
     * response is.
     */
    private void setDownStatus(final BaseViewHolder holder, final ArticleDetailView articleView) {
        if (articleView.isDown()) {
            holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downdown, 0, 0, 0);
        } else {
            holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downnor, 0, 0, 0);
        }
        holder.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on the shared detail, so a vote cast in any row blocks both buttons in
                // every row.
                if (articleView.isDown() || articleView.isUp()) {
                    if (articleView.isDown()) {
                        ToastUtils.showShortToast(mContext, "您已砸过");
                    } else {
                        ToastUtils.showShortToast(mContext, "您已顶过");
                    }
                } else {
                    actionAnimation(holder.downImage, v);
                    articleView.setBisDown(1);
                    articleView.setDownNum(articleView.getDownNum() + 1);
                    // The color span starts at index 2, after the two-character prefix, so only
                    // the number turns red. Example: a down count of 9 gives a three-character
                    // string with the span over index 2 only.
                    String downStr = String.format("砸:%s", String.valueOf(articleView.getDownNum()));
                    SpannableString downSp = new SpannableString(downStr);
                    downSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, downSp.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.articleDown.setText(downSp);
                    holder.down.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downdown, 0, 0, 0);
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
                            // Status 0 is treated as no network and any status of 400 or above as
                            // a server error; any other failure shows no toast.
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
     * Mirrors setDownStatus for the up vote, with the same exclusion check: a user who voted down
     * cannot vote up, and the reverse also holds.
     */
    private void setUpStatus(final BaseViewHolder holder, final ArticleDetailView articleView) {
        if (articleView.isUp()) {
            holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.updown, 0, 0, 0);
        } else {
            holder.up.setCompoundDrawablesWithIntrinsicBounds(R.drawable.upnor, 0, 0, 0);
        }
        holder.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleView.isDown() || articleView.isUp()) {
                    if (articleView.isDown()) {
                        ToastUtils.showShortToast(mContext, "您已砸过");
                    } else {
                        ToastUtils.showShortToast(mContext, "您已顶过");
                    }
                } else {
                    // The animation and the label change touch only this row's views, while the
                    // count and the flag live in the shared detail.
                    actionAnimation(holder.upImage, v);
                    articleView.setBisUp(1);
                    articleView.setUpNum(articleView.getUpNum() + 1);
                    String upStr = String.format("顶:%s", String.valueOf(articleView.getUpNum()));
                    SpannableString sp = new SpannableString(upStr);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, upStr.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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

    private void setTags(GifViewHolder holder, ArticleView articleView) {
        if (articleView.getItemCount() > 1) {
            holder.tags.setVisibility(View.VISIBLE);
        } else {
            holder.tags.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the four count labels from the shared detail, and getView calls it only for the last
     * row. Each span colors just the number: it starts after the label prefix and ends at the
     * string length. The prefix is 2 characters for up and down and 3 for comment and share.
     */
    private void setData(BaseViewHolder holder, ArticleDetailView articleView) {
        String upStr = String.format("顶:%s", String.valueOf(articleView.getUpNum()));
        SpannableString sp = new SpannableString(upStr);
        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, upStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleUp.setText(sp);
        String downStr = String.format("砸:%s", String.valueOf(articleView.getDownNum()));
        SpannableString downSp = new SpannableString(downStr);
        downSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 2, downSp.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleDown.setText(downSp);
        // Example: with 12 comments, the string has five characters and the span covers indices 3
        // and 4.
        String commentStr = String.format("评论:%s", String.valueOf(articleView.getCommentNum()));
        SpannableString commentSp = new SpannableString(commentStr);
        commentSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 3, commentStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleComment.setText(commentSp);
        String shareStr = String.format("分享:%s", String.valueOf(articleView.getShareNum()));
        SpannableString shareSp = new SpannableString(shareStr);
        shareSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_light)), 3, shareStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.articleShare.setText(shareSp);
    }

    /**
     * Shows the title only when the item's content is non-empty. Visibility is set both ways,
     * because a recycled row may carry the hidden state from its previous item.
     */
    private void setTitle(BaseViewHolder holder, ArticleItemModel item) {
        if (!TextUtils.isEmpty(item.getContent())) {
            holder.articleTitle.setText(item.getContent());
            holder.articleTitle.setVisibility(View.VISIBLE);
        } else {
            holder.articleTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one click record for the given article id; the response is neither read nor reported,
     * whether it succeeds or fails.
     */
    private void statClick(String articleId) {
        BXHttpAgent.post("article/addClick.html", HttpParams.getArticleClickParams(articleId), new JsonResponseHandler<PubResponseJson>(PubResponseJson.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
            }
        });
    }

    /**
     * Shows the given icon and runs two phases through one AnimatorSet. First the icon fades out
     * while translationY moves from attachView's top to 100 px above it. Then it goes to 100 px
     * below that top and slides back up to it. Example: with attachView.getTop() at 40,
     * translationY runs 40 to -60, then 140 to 40.
     */
    public void actionAnimation(View view, View attachView) {
        view.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int offSetY = location[1];
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        ObjectAnimator translationYAnimation = ObjectAnimator.ofFloat(view, "translationY", attachView.getTop(), attachView.getTop() - 100);

        final ObjectAnimator translationYAnimation2 = ObjectAnimator.ofFloat(view, "translationY", attachView.getTop() + 100, attachView.getTop());
        ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f);
        AnimatorSet animSet = new AnimatorSet();

        // setDuration on the set applies 1000 ms to each child animator, so the two phases take
        // about 2 s together.
        animSet.setDuration(1000);
        animSet.setInterpolator(new DecelerateInterpolator());

        // fade out while moving up, then move back down while staying transparent
        animSet.play(alphaAnimation).with(translationYAnimation);
        animSet.play(translationYAnimation2).with(alphaAnimation2);
        // after(alphaAnimation) makes the second phase begin when the first fade ends; the line
        // above only pairs the two second-phase animators.
        animSet.play(translationYAnimation2).after(alphaAnimation);

        animSet.start();
    }

    private void postShare(Activity activity, ArticleView articleView) {
        ShareDialog customDialog = new ShareDialog(activity, articleView);
        customDialog.show();
    }

    /**
     * The view's parent must be a RelativeLayout, because the current params are cast to
     * RelativeLayout.LayoutParams. Params are replaced only when they are missing or have a
     * different size, which avoids a new layout request when a row is rebound at the same size. A
     * replacement carries only the size and horizontal centering, so any other rule or margin on
     * the old params is dropped.
     */
    private void updateViewLayoutParams(View view, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Example: existing params of 300x200 and a computed size of 300x200 leave the view as it
        // is, while 300x201 replaces the params.
        if (layoutParams == null || layoutParams.width != width || layoutParams.height != height) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            view.setLayoutParams(layoutParams);
        }
    }

    // The item's downloaded flag stays set while a request is in flight and is cleared once the final image arrives
    // or the load fails, so a later tap can retry it.
    private class GifController extends BaseControllerListener<ImageInfo> {
        /**
         * The view to hide once an animation starts; every construction in this adapter passes the
         * row's play badge.
         */
        ImageView image;
        /**
         * The item is looked up by this index on each callback, so the flag lands on whatever item
         * sits at that index when the callback fires.
         */
        int position;

        public GifController(ImageView imageView, int position) {
            this.image = imageView;
            this.position = position;
            getItem(position).setDownloaded(true);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            getItem(position).setDownloaded(false);
            if (animatable != null && !animatable.isRunning()) {
                animatable.start();
                image.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            getItem(position).setDownloaded(false);
        }
    }

    /**
     * Views shared by both row layouts. The ButterKnife binders fill these fields through the
     * subclass constructors, and the class has no constructor of its own, so the adapter creates
     * holders only as GifViewHolder or VideoViewHolder. The fields must not be private, because
     * the binder in the same package assigns them directly.
     */
    public static class BaseViewHolder {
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
        @Bind(R.id.article_comment_popular)
        RelativeLayout articleCommentPopular;
        /**
         * up and down are the tappable vote buttons, while articleUp and articleDown are the count
         * labels in the action bar.
         */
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
        @Bind(R.id.diviver_black_light)
        View diviverBlackLight;
        @Bind(R.id.diviver_white_light)
        View diviverWhiteLight;
    }

    /**
     * staticArticleDrawee holds the still picture and articleDrawee holds the GIF or its picture
     * fallback. mediaType is the play badge that GifController hides.
     */
    public static class GifViewHolder extends BaseViewHolder {

        @Bind(R.id.static_article_drawee)
        SimpleDraweeView staticArticleDrawee;
        @Bind(R.id.article_drawee)
        SimpleDraweeView articleDrawee;
        @Bind(R.id.tags)
        TextView tags;
        @Bind(R.id.media_type)
        ImageView mediaType;

        /**
         * ButterKnife.bind finds this class's binder, which fills the base fields first, so the
         * view must contain every id listed in both binders.
         */
        GifViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

    /**
     * videoview is public, while the other fields stay package-private like those of the base
     * class.
     */
    public static class VideoViewHolder extends BaseViewHolder {

        @Bind(R.id.videoview)
        public FullscreenVideoLayout videoview;
        @Bind(R.id.videoContent)
        FrameLayout videoContent;

        /**
         * Binds the base fields and then the two video fields; the view must be inflated from a
         * layout that has all of their ids.
         */
        VideoViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }
}
