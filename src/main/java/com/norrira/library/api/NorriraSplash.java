package com.norrira.library.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norrira.library.utils.AppUtils;
import com.norrira.library.internal.adCore.AdCoreEvents;
import com.norrira.library.internal.adCore.ad.SplashAdCore;
import com.norrira.library.internal.adCore.ad.SplashAdItem;

/**
 * Splash ad wrapper; the container passed in is where show() draws the ad.
 */
public class NorriraSplash {
    public interface Callback {
        void splashLoadComplete(NorriraSplash splash, int errorCode);

        void splashDidSelected(NorriraSplash splash);

        void splashDidClosed(NorriraSplash splash);

    }

    //-----------------------------------------------------------------------------------------------
    //
    // 处理core回调消息
    //
    //-----------------------------------------------------------------------------------------------

    public NorriraSplash(Context context, ViewGroup container) {
        mContainerViewGroup = container;

        //初始化core
        mCore = new SplashAdCore(context);
        mCore.setListener(new AdCoreEvents.Listener() {
            @Override
            public void onEvent(int kind, Object parameters) {
                handleCoreAction(kind, parameters);
            }
        });
    }

    /**
     * Kind 8 reports closing in addition to the kinds used by the native ad.
     */
    private void handleCoreAction(int kind, Object parameters) {
        if (kind == 1) {
            int errorCode = 1;
            // Same mapping as the native ad: 204, 250 and 251 become 4, 5 and 6, and everything
            // else becomes 1.
            if (parameters instanceof Integer && (int) parameters == 204) {
                errorCode = 4;
            } else if (parameters instanceof Integer && (int) parameters == 250) {
                errorCode = 5;
            } else if (parameters instanceof Integer && (int) parameters == 251) {
                errorCode = 6;
            }

            if (mCallback != null) {
                mCallback.splashLoadComplete(this, errorCode);
            }
        }

        if (kind == 3) {
            if (mCallback != null) {
                mCallback.splashLoadComplete(this, 2);
            }
        }

        if (kind == 4) {
            ((SplashAdItem) parameters).applyTextColors(mTitleColor, mSubTitleColor, mContentColor);
            ((SplashAdItem) parameters).applyBackgroundColor(mBackgroundColor);
            ((SplashAdItem) parameters).applyBackgroundImage(mBackgroundImage, mBackgroundScaleType);

            if (mCallback != null) {
                mCallback.splashLoadComplete(this, 0);
            }
        }

        if (kind == 5) {
            if (mCallback != null) {
                mCallback.splashDidSelected(this);
            }
        }

        if (kind == 8) {
            if (mCallback != null) {
                mCallback.splashDidClosed(this);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    //
    // 公开类方法
    //
    //-----------------------------------------------------------------------------------------------

    /**
     * <p>Make the splash fullscreen.Please refer to "Android fullscreen" policy</p>
     * <p>
     * <p>Call this method in <i>onCreate</i> method of your SplashActivity</p>
     */
    @SuppressWarnings("deprecation")
    public static void makeSplashFullScreen(Activity activity) {
        Window w = activity.getWindow(); // in Activity's onCreate() for instance
        // requestFeature only works before content is set, so call this in onCreate before
        // setContentView.
        activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // getActionBar() returns null for themes without an action bar; there is nothing to hide
        // then.
        if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }


        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        View decorView = activity.getWindow().getDecorView();
        // API levels 12 to 18 get flag 8; level 11 and lower get only the window fullscreen flag.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 sticky immersive mode keeps the navigation and status bars hidden after
            // a swipe reveals them.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * <p>Fixed the orientation</p>
     * <p>
     * <p>Call this method in <i>onCreate</i> method of your SplashActivity</p>
     *
     * @param activity
     */
    public static void makeSplashOrientationFixed(Activity activity) {
        AppUtils.lockOrientation(activity);
    }


    //-----------------------------------------------------------------------------------------------
    //
    // 广告加载公开方法
    //
    //-----------------------------------------------------------------------------------------------

    /**
     * <p>Check the splash ad is ready to show or not.</p>
     *
     * @return <ul><li><i>true:</i> If the splash ad is ready to show</li>
     * <li><i>false:</i> If the splash ad is not ready</li></ul>
     */
    public boolean isReady() {
        return mCore.isReady();
    }

    /**
     * <p>Load A Normal Splash Ad</p>
     * <p>
     * <p>Callback would be fired when complete or error occured</p>
     */
    public void load() {
        // A null unit id is passed through unchanged if setAdUnitID was not called first.
        mCore.loadAd(mAdUnitID);
    }

    /**
     * <p>Show the splash in the container view</p>
     */
    public void show() {
        mCore.show(mContainerViewGroup);
    }


    //-----------------------------------------------------------------------------------------------
    //
    // 参数设置 属性设置
    //
    //-----------------------------------------------------------------------------------------------

    /**
     * Set AdUnit ID
     *
     * @param adUnitID
     */
    public void setAdUnitID(String adUnitID) {
        mAdUnitID = adUnitID;
    }

    /**
     * <p>Set callback for Splash.</p>
     *
     * @param callback Splash Callback
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * <p>Set the color of Title and SubTitle in an Ad
     *
     * @param titleColor    Title color
     * @param subTitleColor SubTitle color
     */
    public void setAdTitleColor(int titleColor, int subTitleColor) {
        mTitleColor = titleColor;
        mSubTitleColor = subTitleColor;
    }


    /**
     * <p>Set the color of Content in an Ad
     *
     * @param color
     */
    public void setAdContentColor(int color) {
        mContentColor = color;
    }


    /**
     * <p>Set the background color of an Ad
     *
     * @param color
     */
    public void setAdBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * <p>Set the background image of an Ad
     *
     * @param imageRes  drawable resource id
     * @param scaleType scale type
     */
    public void setAdBackgroundImage(int imageRes, ImageView.ScaleType scaleType) {
        mBackgroundImage = imageRes;
        mBackgroundScaleType = scaleType;
    }

    /**
     * <p>Set the footer image of Splash view
     *
     * @param container
     */
    public void setAdFooterImage(ViewGroup container) {
        mCore.attachFooter(container);
    }


    //-----------------------------------------------------------------------------------------------
    //
    // 内部私有字段
    //
    //-----------------------------------------------------------------------------------------------

    private String mAdUnitID;
    private Callback mCallback;
    private SplashAdCore mCore;
    private ViewGroup mContainerViewGroup;

    //Properties
    private int mTitleColor = Integer.MIN_VALUE;
    private int mContentColor = Integer.MIN_VALUE;
    private int mSubTitleColor = Integer.MIN_VALUE;
    private int mBackgroundColor = Integer.MIN_VALUE;
    private int mBackgroundImage = Integer.MIN_VALUE;
    /**
     * Unlike the native ad, the splash defaults the background scale type to FIT_XY.
     */
    private ImageView.ScaleType mBackgroundScaleType = ImageView.ScaleType.FIT_XY;

}
