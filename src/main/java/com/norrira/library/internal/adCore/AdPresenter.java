/*
 * Holds one ad object and its display style. It loads the ad's images and layout template in the
 * background, and tracks impressions and clicks for the ad. Each load method raises a shared
 * LoadCounter before it starts an asynchronous fetch. The fetch callback stores the result in a
 * field that a getter returns, then lowers the counter. loadAssets registers a listener on that
 * same counter, and the listener calls Callback.onReady. The counter exists only after initLoader,
 * so callers run initLoader, then the load methods they need, then loadAssets. Impression monitors
 * are kept per impression URL, and the click URL is resolved once and reused.
 */
package com.norrira.library.internal.adCore;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.norrira.library.config.DebugSwitch;
import com.norrira.library.internal.adCore.bitmap.DefaultTemplates;
import com.norrira.library.internal.click.ClickUrlResolver;
import com.norrira.library.models.rest.NorriraModels;
import com.norrira.library.util.ImageLoader;
import com.norrira.library.util.LoadCounter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class AdPresenter {
    public interface Callback {
        void onReady();
    }

    public enum AdStyle {
        None,
        Banner,
        InterstitialFull,
        Interstitial,
        Native,
        Focus
    }

    /**
     * Returns true only when the ad object is present and its adtype equals 1; a null ad object
     * gives false.
     */
    public static boolean isImageAd(NorriraModels.Adobj adObj) {
        return adObj != null ? adObj.getAdtype() == 1 : false;
    }

    /**
     * Random identifier made once per presenter and passed with every displayInfo call, so all
     * clicks from one instance carry the same value.
     */
    public String requestId = UUID.randomUUID().toString();

    private NorriraModels.Adobj adObj;
    private AdStyle style;
    private Bitmap icon;
    private Bitmap creativeImage;
    private Bitmap image;
    /**
     * Set by the loadLayout callback for the current style; stays null for style None or until
     * that callback runs.
     */
    private String layoutHtml;
    // Counts pending asset loads
    private LoadCounter loader;

    public interface UrlCallback {
        void onUrlResolved(String resolvedUrl);
    }

    /**
     * Cache for the resolved click URL; a null answer from the resolver leaves it null, so the
     * next click resolves again.
     */
    private String resolvedClickUrl;

    /**
     * Delivers the click URL to callback, from the cache when it is already resolved, otherwise
     * after resolving getClickUrl asynchronously and caching the result; a null callback does
     * nothing and starts no resolve.
     */
    private void fetchClickUrl(final UrlCallback callback) {
        if (callback != null) {
            if (resolvedClickUrl != null) {
                callback.onUrlResolved(resolvedClickUrl);
            } else {
                ClickUrlResolver.resolve(getClickUrl(), new ClickUrlResolver.Callback() {
                    @Override
                    public void onResolved(String resolvedUrl) {
                        resolvedClickUrl = resolvedUrl;
                        callback.onUrlResolved(resolvedClickUrl);
                    }
                });
            }
        }
    }

    /**
     * Impression monitors keyed by impression URL, so entries from getImpUrls that share a URL
     * also share one slot here.
     */
    private HashMap<String, ImpressionMonitor> impressionTasks = new HashMap<String, ImpressionMonitor>();

    public AdPresenter(NorriraModels.Adobj adObj, AdStyle style) {
        this.adObj = adObj;
        this.style = style;
    }

    /**
     * Needs initLoader first, because loader is null before it. The bitmap is stored before the
     * counter is lowered, so anything reacting to the decrement already finds icon set.
     */
    public void loadIcon(final int expScale) {
        String url = ImageLoader.scaleUrl(adObj.getIconurl(), expScale);

        loader.increment();
        ImageLoader.load(url, new ImageLoader.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                icon = bitmap;
                loader.decrement();
            }
        });
    }

    /**
     * Fetches the template for the current style through DefaultTemplates, as one counted load per
     * call. Native, Banner and InterstitialFull pass the ad's own layout address only when their
     * DebugSwitch flag is on, and an empty address otherwise. Focus and Interstitial always pass
     * an empty address. Style None starts no load and leaves the counter unchanged.
     */
    public void loadLayout() {
        if (style == AdStyle.Native) {
            String addr = "";
            if (DebugSwitch.isNativeLayoutEnabled()) {
                addr = adObj.getLayout();
            }

            loader.increment();
            DefaultTemplates.getInstance().loadTemplate(addr, DefaultTemplates.AdType.Native, new DefaultTemplates.TemplateCallback() {
                @Override
                public void onLoaded(String defaultTemplate) {
                    layoutHtml = defaultTemplate;
                    loader.decrement();
                }
            });

            return;
        }
        else if (style == AdStyle.Focus) {
            loader.increment();
            DefaultTemplates.getInstance().loadTemplate("", DefaultTemplates.AdType.Focus, new DefaultTemplates.TemplateCallback() {
                @Override
                public void onLoaded(String defaultTemplate) {
                    layoutHtml = defaultTemplate;
                    loader.decrement();
                }
            });

            return;
        }
        else if (style == AdStyle.Banner) {
            String addr = "";
            if (DebugSwitch.isBannerLayoutEnabled()) {
                addr = adObj.getAdbannerlayouturl();
            }

            loader.increment();
            DefaultTemplates.getInstance().loadTemplate(addr, DefaultTemplates.AdType.Banner, new DefaultTemplates.TemplateCallback() {
                @Override
                public void onLoaded(String defaultTemplate) {
                    layoutHtml = defaultTemplate;
                    loader.decrement();
                }
            });

            return;
        }
        else if (style == AdStyle.Interstitial) {
            loader.increment();
            DefaultTemplates.getInstance().loadTemplate("", DefaultTemplates.AdType.Interstitial, new DefaultTemplates.TemplateCallback() {
                @Override
                public void onLoaded(String defaultTemplate) {
                    layoutHtml = defaultTemplate;
                    loader.decrement();
                }
            });

            return;
        }
        else if (style == AdStyle.InterstitialFull) {
            String addr = "";
            if (DebugSwitch.isInterstitialFullLayoutEnabled()) {
                addr = adObj.getAdimaxlayouturl();
            }

            loader.increment();
            DefaultTemplates.getInstance().loadTemplate(addr, DefaultTemplates.AdType.InterstitialFull, new DefaultTemplates.TemplateCallback() {
                @Override
                public void onLoaded(String defaultTemplate) {
                    layoutHtml = defaultTemplate;
                    loader.decrement();
                }
            });

            return;
        }
    }

    /**
     * Same counted pattern as loadIcon, using the scaled image path and storing the bitmap in
     * image.
     */
    public void loadImage(final int expScale) {
        String url = ImageLoader.scaleUrl(adObj.getImgpath(), expScale);

        loader.increment();
        ImageLoader.load(url, new ImageLoader.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                image = bitmap;
                loader.decrement();
            }
        });
    }

    /**
     * Same counted pattern for the creative image URL, stored in creativeImage.
     */
    public void loadCreativeImage(final int expScale) {
        String url = ImageLoader.scaleUrl(adObj.getCrtimgurl(), expScale);

        loader.increment();
        ImageLoader.load(url, new ImageLoader.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                creativeImage = bitmap;
                loader.decrement();
            }
        });
    }

    public Bitmap getIcon() { return this.icon; }

    public Bitmap getCreativeImage() { return this.creativeImage; }

    public Bitmap getImage() { return this.image; }

    public String getLayoutHtml() { return this.layoutHtml; }

    public String getTitle() {
        return adObj!=null ? adObj.getAdtitle() : null;
    }

    public String getSubtitle() {
        return adObj!=null ? adObj.getSubtitle() : null;
    }

    public String getContent() {
        return adObj!=null ? adObj.getAdcontent() : null;
    }

    public int getAdType() {
        return adObj!=null ? adObj.getAdtype() : 0;
    }

    /**
     * Reads the DefaultTemplates default for the style without loading anything, unlike
     * loadLayout; style None gives null.
     */
    public String getStyleLayout() {
        return style == AdStyle.Native ? DefaultTemplates.getInstance().getDefault(DefaultTemplates.AdType.Native) :
                style == AdStyle.Focus ? DefaultTemplates.getInstance().getDefault(DefaultTemplates.AdType.Focus) :
                        style == AdStyle.Banner ? DefaultTemplates.getInstance().getDefault(DefaultTemplates.AdType.Banner) :
                                style == AdStyle.Interstitial ? DefaultTemplates.getInstance().getDefault(DefaultTemplates.AdType.Interstitial) :
                                        style == AdStyle.InterstitialFull ? DefaultTemplates.getInstance().getDefault(DefaultTemplates.AdType.InterstitialFull)
        : null;
    }

    protected String getClickUrl() {
        return adObj!=null ? adObj.getClkurl() : null;
    }

    protected String getImpUrl() {
        return adObj!=null ? adObj.getImpurl() : null;
    }

    /**
     * Builds a new list on each call from the ad's impression URL set. When that set is empty or
     * the ad object is null, it falls back to one entry with time offset 0 and the single
     * impression URL, so callers always get at least one entry to key monitors by.
     */
    protected ArrayList<NorriraModels.AdImpurl> getImpUrls() {
        ArrayList<NorriraModels.AdImpurl> requests = new ArrayList<NorriraModels.AdImpurl>();

        if (adObj != null) {
            requests.addAll(adObj.getImpurlsetList());
        }

        if (requests.size()==0) {
            requests.add(NorriraModels.AdImpurl.newBuilder()
                    .setTimeoffset(0.0f)
                    .setUrl(getImpUrl())
                    .build());
        }

        return requests;
    }

    public float getStayOffset() {
        return adObj != null ? adObj.getStayoffset() : 0.0f;
    }

    public String getAdId() {
        return adObj != null ? adObj.getAdid() : null;
    }

    /**
     * Gives a 0 by 0 size unless the ad carries both a width and a height.
     */
    public com.norrira.library.common.AdSize getSize() {
        return adObj.hasWidth() && adObj.hasHeight() ?
                new com.norrira.library.common.AdSize(adObj.getWidth(), adObj.getHeight()) :
                new com.norrira.library.common.AdSize(0, 0);
    }

    /**
     * Wraps the single view in a weak reference so the monitors do not keep it alive, then
     * schedules with the given delay.
     */
    public void trackView(final int delayMillis, final View view) {
        ArrayList<WeakReference<View>> views = new ArrayList<WeakReference<View>>();
        views.add(new WeakReference<View>(view));
        scheduleImpressions(delayMillis, views);
    }

    public void display(final Context sdkContext, final String sdkId) {
        displayWithLabel(sdkContext, sdkId, null);
    }

    /**
     * Opens the ad info only inside the resolver callback, so it may happen after this call
     * returns; display passes a null label.
     */
    public void displayWithLabel(final Context sdkContext, final String sdkId, final String label) {
        fetchClickUrl(new UrlCallback() {
            @Override
            public void onUrlResolved(String resolvedUrl) {
                AdClickHandler.displayInfo(sdkContext, resolvedUrl, adObj, sdkId, label, requestId);
            }
        });
    }

    /**
     * Cancels the monitors found for the current impression URLs and skips URLs that were never
     * scheduled. The entries stay in the map, so a later scheduleImpressions replaces any that are
     * not reported.
     */
    public void cancelImpressions() {
        for (NorriraModels.AdImpurl request : getImpUrls()) {
            ImpressionMonitor monitor = impressionTasks.get(request.getUrl());
            if (monitor != null) {
                monitor.cancel();
            }
        }
    }

    /**
     * Resumes the monitors that cancelImpressions would find, looked up by the same URLs; missing
     * ones are skipped.
     */
    public void resumeImpressions() {
        for (NorriraModels.AdImpurl request : getImpUrls()) {
            ImpressionMonitor monitor = impressionTasks.get(request.getUrl());
            if (monitor != null) {
                monitor.resume();
            }
        }
    }

    /**
     * For each impression entry, an existing monitor whose reported flag is set is left alone;
     * otherwise any old monitor is cancelled and replaced. The start delay is delayMillis plus the
     * entry's offset in seconds, clamped at 0: with 1000 ms, offset 1.5 gives 2500 and offset -2.5
     * gives 0. Two entries with the same URL collide in the map, so the later one cancels the
     * earlier one's monitor.
     */
    public void scheduleImpressions(int delayMillis, ArrayList<WeakReference<View>> views) {
        for (NorriraModels.AdImpurl request : getImpUrls()) {
            ImpressionMonitor monitor = impressionTasks.get(request.getUrl());
            // Already reported impressions are not scheduled again
            if (!(monitor != null && monitor.reported)) {
                if (monitor != null) {
                    monitor.cancel();
                }

                monitor = new ImpressionMonitor(request.getUrl());
                monitor.start(Math.max(
                        (int) (delayMillis + request.getTimeoffset() * 1000), 0),
                        views, 0.666f);
                impressionTasks.put(request.getUrl(), monitor);
            }
        }
    }

    /**
     * Must run before any load method or loadAssets, since all of them use the counter created
     * here.
     */
    public void initLoader() {
        this.loader = new LoadCounter();
    }

    /**
     * Registers the ready callback on the counter shared by the load methods; callback must be
     * non-null because onDone calls it directly.
     */
    public void loadAssets(final Callback callback) {
        this.loader.whenDone(new LoadCounter.Listener() {
            @Override
            public void onDone() { callback.onReady(); }
        });
    }
}
