/*
 * Wraps an interstitial ad core, forwarding load, the readiness check and show to it, and turns
 * its numeric actions into Callback events. The constructor fixes the size once, converting dp to
 * pixels, and installs a handler that routes core actions to handleCoreAction. Styling setters
 * only store values. Those values are copied onto the ad content when the core reports a loaded
 * ad, so they have to be set before load to affect that ad.
 */
package com.norrira.library.api;

import android.content.Context;
import android.widget.ImageView;

import com.norrira.library.model.AdSize;
import com.norrira.library.util.ContextHolder;
import com.norrira.library.util.DisplayUtil;
import com.norrira.library.internal.adCore.component.AdContent;
import com.norrira.library.internal.adCore.component.InterstitialCore;
import com.norrira.library.internal.adCore.AdCore;

/**
 * Norrira Android Library
 *
 * <b>NorriraInterstitial</b>
 *
 * 插屏广告控件
 */
public class NorriraInterstitial {

    // /////////////////////////////////////////////////////////////////////////
    // enum define
    // /////////////////////////////////////////////////////////////////////////
    /**
     * 广告位尺寸
     */
    public enum Size {

        /**
         * Converted to 250x300 dp in pixels at construction.
         */
        Size250x300,

        /**
         * Falls into the default branch of convertSize and becomes 0x0.
         */
        Auto
    }

    // /////////////////////////////////////////////////////////////////////////
    // Callback define
    // /////////////////////////////////////////////////////////////////////////
    public interface Callback {

        /**
         * errorCode 0 means an ad was delivered. Other values come from the error mapping in
         * handleCoreAction.
         */
        void interstitialLoadComplete(NorriraInterstitial interstitial, int errorCode);

        void interstitialDidSelected(NorriraInterstitial interstitial);

        /**
         * Fired for core action 8.
         */
        void interstitialDidClosed(NorriraInterstitial interstitial);

    }

    // /////////////////////////////////////////////////////////////////////////
    // members
    // /////////////////////////////////////////////////////////////////////////
    /**
     * ad title default text color
     */
    private int mTitleColor = Integer.MIN_VALUE;
    private int mSubTitleColor = Integer.MIN_VALUE;

    /**
     * ad content default text color
     */
    private int mContentColor = Integer.MIN_VALUE;

    /**
     * ad default background color
     */
    private int mBackgroundColor = Integer.MIN_VALUE;

    /**
     * ad default background image
     */
    private int mBackgroundImage = Integer.MIN_VALUE;
    /**
     * Defaults to FIT_XY, while the color and image fields hold Integer.MIN_VALUE until they are
     * set.
     */
    private ImageView.ScaleType mBackgroundScaleType = ImageView.ScaleType.FIT_XY;

    /**
     * ad unit id
     */
    private String mAdUnitID;

    /**
     * interstitial callback
     */
    private Callback mCallback;

    /**
     * Interstitial core member
     */
    private InterstitialCore mInterstitial;

    // /////////////////////////////////////////////////////////////////////////
    // Constructor methods
    // /////////////////////////////////////////////////////////////////////////
    public NorriraInterstitial(Context context, Size size) {
        // convertSize runs twice with the same size, once for each dimension.
        InterstitialCore interstitial = new InterstitialCore(context, convertSize(size).width, convertSize(size).height);
        mInterstitial = interstitial;
        interstitial.setActionHandler(new AdCore.ActionHandler() {
            @Override
            public void onAction(int action, Object param) {
                NorriraInterstitial.this.handleCoreAction(action, param);
            }
        });
    }

    // /////////////////////////////////////////////////////////////////////////
    // private methods
    // /////////////////////////////////////////////////////////////////////////
    private AdSize convertSize(Size size) {
        AdSize adSize;
        // Conversion uses the static ContextHolder.context, not the context passed to the
        // constructor, so the pixel size depends on that holder.
        Context context = ContextHolder.context;

        switch (size) {
            case Size250x300:
                adSize = new AdSize( DisplayUtil.dpToPx(context, 250.0F), DisplayUtil.dpToPx(context, 300.0F));
                break;

            default:
                adSize = new AdSize(0, 0);
                break;
        }

        return adSize;
    }

    /**
     * Uses the same action codes as the banner: 1 is a load error, 3 reports error 2, 4 is a
     * delivered ad with code 0 and 5 is a selection. In addition, 8 reports closing.
     */
    private void handleCoreAction(int action, Object param) {
        if (action == 1) {
            int error = 1;

            // Integer params 204, 250 and 251 map to 4, 5 and 6. Any other param, including null,
            // leaves the fallback of 1.
            if (param instanceof Integer && (Integer)param == 204)
                error = 4;
            else if (param instanceof Integer && (Integer)param == 250)
                error = 5;
            else if (param instanceof Integer && (Integer)param == 251)
                error = 6;

            if (mCallback != null)
                mCallback.interstitialLoadComplete(this, error);
        }

        if (action == 3) {
            if (mCallback != null)
                mCallback.interstitialLoadComplete(this, 2);
        }

        // Styling is applied before the callback here, even when no callback is set. param is cast
        // to AdContent, so any other type throws.
        if (action == 4) {
            ((AdContent) param).setTextColors(mTitleColor, mSubTitleColor, mContentColor);
            ((AdContent) param).setBackgroundColor(mBackgroundColor);
            ((AdContent) param).setBackgroundImage(mBackgroundImage, mBackgroundScaleType);

            if (mCallback != null) {
                mCallback.interstitialLoadComplete(this, 0);
            }
        }

        if (action == 5) {
            if (mCallback != null)
                mCallback.interstitialDidSelected(this);
        }

        if (action == 8) {
            if (mCallback != null)
                mCallback.interstitialDidClosed(this);
        }
    }


    /**
     * whether the interstitial is loaded
     */
    public boolean isReady()
    {
        // Delegates to the core's own loaded state.
        return mInterstitial.isReady();
    }

    /**
     * start load a new interstitial ad
     */
    public void load() {
        // Passes the last id given to setAdUnitID, or null if none was set.
        mInterstitial.load(mAdUnitID);
    }

    /**
     * set norrira interstitial ui default background color
     */
    public void setAdBackgroundColor(int bgColor) {
        // Like the other styling setters, this only affects ads delivered after the call.
        mBackgroundColor = bgColor;
    }

    /**
     * set norrira interstitial ui default main background image
     */
    public void setAdBackgroundImage( int bgImage, ImageView.ScaleType scaleType ) {

        mBackgroundImage = bgImage;
        mBackgroundScaleType = scaleType;
    }

    /**
     * set norrira interstitial ui default content color
     */
    public void setAdContentColor(int contentColor) {
        mContentColor = contentColor;
    }

    /**
     * set norrira interstitial ui default title color
     */
    public void setAdTitleColor(int titleColor, int subTitleColor) {
        mTitleColor = titleColor;
        mSubTitleColor = subTitleColor;
    }

    /**
     * set norrira interstitial ui ad unit id
     */
    public void setAdUnitID(String unitId) {
        mAdUnitID = unitId;
    }


    /**
     * set norrira interstitial ui callback
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    /**
     * show interstitial view
     */
    public void show() {
        // Delegates to the core. Closing is reported later through action 8 as
        // interstitialDidClosed.
        mInterstitial.show();
    }
}
