/*
 * Hosts an ad banner view inside a RelativeLayout and turns the numeric action events of that view
 * into calls on the public Callback. Each constructor builds one BannerView that fills this layout
 * and routes its actions to handleCoreAction, and load passes the stored ad unit id to that core.
 * Styling set through the setters is kept in fields and copied onto the ad content only when the
 * core delivers an ad. Setters called later therefore affect only later ads. onMeasure gives the
 * banner a fixed width-to-height ratio of 6.4, whatever height it is offered.
 */
package com.norrira.library.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrira.library.model.AdSize;
import com.norrira.library.util.animation.SlideAnimator;
import com.norrira.library.util.animation.SwitchAnimator;
import com.norrira.library.util.Logger;
import com.norrira.library.util.ScreenUtil;
import com.norrira.library.internal.adCore.component.BannerView;
import com.norrira.library.internal.adCore.AdCore;

/**
 * Norrira Android Library
 *
 * <b>NorriraBanner</b>
 *
 * 广告条展示控件
 */
public class NorriraBanner extends RelativeLayout {


    // /////////////////////////////////////////////////////////////////////////
    // constant define
    // /////////////////////////////////////////////////////////////////////////
    /**
     * default width&height rate
     */
    private final static float DEFAULT_BANNER_RATE = 0.15625f;
    private final static float DEFAULT_BANNER_MAX_HEIGHT_RATE = 0.15f;


    // /////////////////////////////////////////////////////////////////////////
    // enum define
    // /////////////////////////////////////////////////////////////////////////
    /**
     * 广告位尺寸
     */
    public enum Size {
        Banner320x50,
        Banner640x100,
        BannerAuto
    }

    /**
     * 动画展示
     */
    public enum AnimateType {
        /**
         * None has no case in createAnimator, so it yields a null animator.
         */
        None,
        TranslateRight2Left,
        TranslateLeft2Right,
        TranslateBottom2Top,
        TranslateTop2Bottom,

        /**
         * Cover variants pass true to the same SlideAnimator factories that the Translate variants
         * call with false.
         */
        CoverRight2Left,
        CoverLeft2Right,
        CoverBottom2Top,
        CoverTop2Bottom,
    }

    // /////////////////////////////////////////////////////////////////////////
    // members
    // /////////////////////////////////////////////////////////////////////////
    /**
     * ad title default text color
     */
    private int mTitleColor = Integer.MIN_VALUE;
    /**
     * All color and image fields start at Integer.MIN_VALUE and keep that value until a setter
     * runs. handleCoreAction passes them to the ad content unchanged either way.
     */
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
     * ad backgorund image
     */
    private int mBackgroundImage = Integer.MIN_VALUE;
    /**
     * Stays null unless setAdBackgroundImage is called, and is passed on together with
     * mBackgroundImage as it stands.
     */
    private ImageView.ScaleType mBackgroundScaleType;

    /**
     * banner size
     */
    private Size mSize = Size.Banner320x50;

    /**
     * banner animate type
     */
    private AnimateType mAnimateType = AnimateType.TranslateRight2Left;


    /**
     * banner ad unit id
     */
    private String mAdUnitID;

    /**
     * banner callback
     */
    private Callback mCallback;

    /**
     * banner core member
     */
    private BannerView core;


    // /////////////////////////////////////////////////////////////////////////
    // constructor methods
    // /////////////////////////////////////////////////////////////////////////
    public NorriraBanner(Context context, AttributeSet attrs) {
        // Field initializers have already run when setupBannerCore is called after super, so the
        // core is built with the default TranslateRight2Left animator.
        super(context, attrs);
        setupBannerCore(getContext());
    }

    public NorriraBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupBannerCore(getContext());
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21 on, hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NorriraBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupBannerCore(getContext());
    }


    // /////////////////////////////////////////////////////////////////////////
    // private methods
    // /////////////////////////////////////////////////////////////////////////
    private AdSize convertSize(Size size) {
        // Every branch overwrites this start value: Banner640x100 gives 640x100, BannerAuto gives
        // 0x0 and anything else gives 320x50.
        AdSize adSize = new AdSize(320, 50);

        switch (size) {
            case Banner320x50:
                adSize = new AdSize(320, 50);
                break;

            case Banner640x100:
                adSize = new AdSize(640, 100);
                break;

            case BannerAuto:
                adSize = new AdSize(0, 0);
                break;

            default:
                adSize = new AdSize(320, 50);
                break;
        }

        return adSize;
    }


    /**
     * Returns null for None. Other values pick a slide direction and pass false for Translate or
     * true for Cover.
     */
    private SwitchAnimator createAnimator(AnimateType type) {
        SwitchAnimator animator = null;

        switch (type) {
            // ///////////////////////////////////////////////////////
            // Translate
            // ///////////////////////////////////////////////////////
            case TranslateRight2Left:
                animator = SlideAnimator.rightToLeft(false);
                break;

            case TranslateLeft2Right:
                animator = SlideAnimator.leftToRight(false);
                break;

            case TranslateBottom2Top:
                animator = SlideAnimator.bottomToTop(false);
                break;

            case TranslateTop2Bottom:
                animator = SlideAnimator.topToBottom(false);

                break;

            // ///////////////////////////////////////////////////////
            // Cover
            // ///////////////////////////////////////////////////////
            case CoverRight2Left:
                animator = SlideAnimator.rightToLeft(true);
                break;

            case CoverLeft2Right:
                animator = SlideAnimator.leftToRight(true);
                break;

            case CoverBottom2Top:
                animator = SlideAnimator.bottomToTop(true);
                break;

            case CoverTop2Bottom:
                animator = SlideAnimator.topToBottom(true);
                break;

            default:
                break;
        }

        return animator;
    }

    /**
     * Core action codes: 1 reports a load error, 3 reports error code 2, 4 delivers ad content and
     * reports 0, and 5 reports a selection. Other codes are ignored.
     */
    private void handleCoreAction(int action, Object param) {
        if (mCallback != null && action == 1) {
            // Error 1 is the fallback. An Integer param of 204, 250 or 251 maps to 4, 5 or 6, so a
            // param of 250 reaches the callback as 5, while a non-Integer or null param arrives as
            // 1.
            int error = 1;
            if (param instanceof Integer && (Integer) param == 204) {
                error = 4;
            } else if (param instanceof Integer && (Integer) param == 250) {
                error = 5;
            } else if (param instanceof Integer && (Integer) param == 251) {
                error = 6;
            }
            mCallback.bannerDidDisplayed(this, error);
        }

        if (mCallback != null && action == 3) {
            mCallback.bannerDidDisplayed(this, 2);
        }

        // Unlike the other branches, this one also runs without a callback, so styling is still
        // applied. The callback fires before the colors and background are copied over. param is
        // cast to AdContent, so action 4 has to carry one or the cast throws.
        if (action == 4) {
            if (mCallback != null) {
                mCallback.bannerDidDisplayed(this, 0);
            }

            // set ui color, if it had been set
            ((com.norrira.library.internal.adCore.component.AdContent) param).setTextColors(mTitleColor, mSubTitleColor, mContentColor);
            ((com.norrira.library.internal.adCore.component.AdContent) param).setBackgroundColor(mBackgroundColor);
            ((com.norrira.library.internal.adCore.component.AdContent) param).setBackgroundImage(mBackgroundImage, mBackgroundScaleType);
        }

        if (mCallback != null && action == 5) {
            mCallback.bannerDidSelected(this);
        }
    }

    /**
     * Builds the single core view, wires its actions back to this banner and adds it to fill the
     * layout. load, unLoad, setAnimateType and onLayout all rely on core being set here.
     */
    private void setupBannerCore(Context context) {
        BannerView bannerView = new BannerView(context, createAnimator(mAnimateType));
        bannerView.setActionHandler(new AdCore.ActionHandler() {
            @Override
            public void onAction(int action, Object param) {
                NorriraBanner.this.handleCoreAction(action, param);
            }
        });
        this.core = bannerView;
        addView(this.core, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }


    // /////////////////////////////////////////////////////////////////////////
    // public methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * start load a new banner ad
     */
    public void load() {
        // mAdUnitID is whatever setAdUnitID stored last, or null if it never ran, so that setter
        // belongs before load.
        core.load(mAdUnitID);
    }

    /**
     * lay out the banner core over the given bounds
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.log("l:" + l + " t:" + t + " r:" + r + " b:" + b);
        // The bounds given here are relative to the parent; the core fills this view from zero.
        core.layout(0, 0, r - l, b - t);
    }

    /**
     * adjust banner's width and height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);

        // Padding is removed from the offered sizes. sizeH and both modes do not feed into the
        // final measure.
        int sizeW = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int sizeH = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();


        // The upper bound is the shorter screen side, so the cap is the same in portrait and
        // landscape.
        int maxWidth = Math.min(ScreenUtil.getScreenSize(getContext()).width,
                ScreenUtil.getScreenSize(getContext()).height);
        // Clamps the width to at least 320 pixels and at most maxWidth, with the cap winning on a
        // narrower screen. For example, an offered 200 becomes 320, and an offered 1500 on a
        // 1080x1920 screen becomes 1080.
        int width = Math.min(Math.max(sizeW, 320), maxWidth);
        // Height is width / 6.4 rounded to the nearest pixel: 320 gives 50, and 1080 gives
        // (int)(168.75 + 0.5) = 169.
        int height = (int) (width / 6.4 + 0.5);

        // Both dimensions are passed as EXACTLY, so RelativeLayout measures itself and the core at
        // this fixed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


    /**
     * set norrira banner ui default background color
     */
    public void setAdBackgroundColor(int bgColor) {
        // Like the other styling setters, this only affects ads delivered after the call, because
        // the value is read only when action 4 arrives.
        mBackgroundColor = bgColor;
    }

    /**
     * set norrira banner ui default main background image
     */
    public void setAdBackgroundImage(int bgImage, ImageView.ScaleType scaleType) {
        mBackgroundImage = bgImage;
        mBackgroundScaleType = scaleType;
    }

    /**
     * set norrira banner ui default content color
     */
    public void setAdContentColor(int contentColor) {
        mContentColor = contentColor;
    }

    /**
     * set norrira banner ui display size
     */
    public void setAdSize(Size size) {
        mSize = size;
    }

    /**
     * set norrira banner ui default title color
     */
    public void setAdTitleColor(int titleColor, int subTitleColor) {
        mTitleColor = titleColor;
        mSubTitleColor = subTitleColor;
    }

    /**
     * set norrira banner ui ad unit id
     */
    public void setAdUnitID(String unitId) {
        mAdUnitID = unitId;
    }

    /**
     * set norrira banner ui animation type
     */
    public void setAnimateType(AnimateType type) {
        // Unlike the other setters, this one takes effect at once by replacing the core's
        // animator. None installs a null animator.
        mAnimateType = type;
        core.setSwitchAnimator(createAnimator(mAnimateType));
    }

    /**
     * set norrira banner ui callback
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setVisibility( int visibility ) {
        super.setVisibility( visibility );
    }

    /**
     * unload the current banner ad
     */
    public void unLoad() {
        core.unload();
    }


    // /////////////////////////////////////////////////////////////////////////
    // public callback delegation
    // /////////////////////////////////////////////////////////////////////////
    public interface Callback {
        /**
         * errorCode is 0 for a delivered ad, 2 for core action 3, and 1, 4, 5 or 6 for a load
         * error, as mapped in handleCoreAction.
         */
        void bannerDidDisplayed(NorriraBanner banner, int errorCode);

        /**
         * Called for core action 5.
         */
        void bannerDidSelected(NorriraBanner banner);
    }


}
