/*
 * Requests native ads through a NativeAdLoader and hands them to the app as NorriraNativeContent
 * objects. Loader events go through handleCoreAction. A loaded ad (kind 4) goes to the waiting
 * ContentLoadingCallback; if none is waiting, it goes into a ready list that requestReadyContent()
 * drains in order. Failure kinds 1 and 3 send an error code to the waiting callback, and kind 5
 * reports a selection through Callback. Only one content callback may wait at a time. Each content
 * binds its own item to a container, and a key set shared by all contents caps how many can be
 * bound at once.
 */
package com.norrira.library.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrira.library.settings.DebugSwitch;
import com.norrira.library.utils.AppUtils;
import com.norrira.library.internal.adCore.AdCoreEvents;
import com.norrira.library.internal.adCore.ad.NativeAdItem;
import com.norrira.library.internal.adCore.ad.NativeAdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class NorriraNative {
    //-----------------------------------------------------------------------------------------------
    //
    // 字段定义/Fields Definition
    //
    //-----------------------------------------------------------------------------------------------


    /**
     * Ad Template
     */
    public enum NorriraNativeStyle {
        Default,
        /**
         * Manual makes the loader's second constructor argument true.
         */
        Manual
    }

    /**
     * Content Type
     */
    public enum NorriraNativeContentType {
        App,
        Image,
        Unknown
    }

    /**
     * Automatic size for the native view; when width and height are both automatic,
     * the screen width is used.
     */
    public static final int NORRIRA_NATIVE_SIZE_AUTO = -1;


    //-----------------------------------------------------------------------------------------------
    //
    // 初始化,回调/Constructor &  Callbacks
    //
    //-----------------------------------------------------------------------------------------------

    private Context mContext;

    /**
     * Width and height stay at AUTO here, so initialize replaces the width with the screen width.
     */
    public NorriraNative(Context context) {
        initialize(context);
    }

    /**
     * If only one of the two sizes is AUTO, the sizes are passed to the loader unchanged.
     */
    public NorriraNative(Context context, int width, int height) {
        mNativeWidth = width;
        mNativeHeight = height;

        initialize(context);
    }


    private void initialize(Context context) {
        // Example: new NorriraNative(ctx) on a 1080-pixel-wide screen gives the loader 1080 x -1;
        // new NorriraNative(ctx, -1, 300) gives -1 x 300.
        if (mNativeWidth == NORRIRA_NATIVE_SIZE_AUTO && mNativeHeight == NORRIRA_NATIVE_SIZE_AUTO) {
            mNativeWidth = AppUtils.getScreenSize(context).width;
            mNativeHeight = NORRIRA_NATIVE_SIZE_AUTO;
        }

        mContext = context;
        // Field initializers have already run, so mStyle here is its declared default.
        mCore = new NativeAdLoader(
                context,
                mStyle == NorriraNativeStyle.Manual,
                mNativeWidth,
                mNativeHeight);


        //初始化Core
        mCore.setListener(new AdCoreEvents.Listener() {
            @Override
            public void onEvent(int kind, Object parameters) {
                handleCoreAction(kind, parameters);
            }
        });

    }

    public interface Callback {

        void norriraNativeDidPreparedAd(NorriraNative native_, int errorCode);

        /**
         * Fired for loader event kind 5.
         */
        void norriraNativeDidSelected(NorriraNative native_);
    }

    public interface ContentLoadingCallback {
        /**
         * errorCode is 0 with a content; otherwise content is null and the code is 1, 2, 4, 5 or
         * 6.
         */
        void norriraNativeDidPreparedAd(NorriraNative native_, NorriraNativeContent content, int errorCode);
    }


    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Loaded items that arrived while no content callback was waiting; they are handed out oldest
     * first.
     */
    private ArrayList<NativeAdItem> mReadyContentList = new ArrayList<>();
    /**
     * Holds at most one entry, because requestReadyContent(callback) refuses while it is
     * non-empty.
     */
    private ArrayList<ContentLoadingCallback> mReadyContentCallbackList = new ArrayList<>();


    private void handleCoreAction(int kind, Object parameters) {
        //根据是否存在ContentCallback动作来调用ContentCallback的回调
        if (kind == 1) {
            // The default code is 1, and only Integer parameters change it: 204 gives 4, 250 gives
            // 5, 251 gives 6. For example, parameters 250 yields errorCode 5, and a String yields
            // 1.
            int errorCode = 1;
            if (parameters instanceof Integer && (int) parameters == 204) {
                errorCode = 4;
            } else if (parameters instanceof Integer && (int) parameters == 250) {
                errorCode = 5;
            } else if (parameters instanceof Integer && (int) parameters == 251) {
                errorCode = 6;
            }

            // A failure with no waiting callback is dropped; it is not stored anywhere.
            if (mReadyContentCallbackList.size() > 0) {
                mReadyContentCallbackList.remove(0).norriraNativeDidPreparedAd(this, null, errorCode);
            }
        }

        if (kind == 3) {
            if (mReadyContentCallbackList.size() > 0) {
                // Kind 3 always reports code 2 with no content.
                mReadyContentCallbackList.remove(0).norriraNativeDidPreparedAd(this, null, 2);
            }
        }

        if (kind == 4) {

            // The item is delivered or queued before the color and background settings are applied
            // to it, so a callback receives it first.
            NativeAdItem content = (NativeAdItem) parameters;
            if (mReadyContentCallbackList.size() > 0) {
                // The wrapper takes the current mStyle, and a waiting callback takes priority over
                // the ready list.
                mReadyContentCallbackList.remove(0).norriraNativeDidPreparedAd(this, new NorriraNativeContent(mContext, content, mStyle), 0);
            } else {
                mReadyContentList.add(content);
            }

            ((NativeAdItem) parameters).applyTextColors(mTitleColor, mSubTitleColor, mContentColor);
            ((NativeAdItem) parameters).applyBackgroundColor(mBackgroundColor);
            ((NativeAdItem) parameters).applyBackgroundImage(mBackgroundImage, mBackgroundScaleType);
        }

        if (kind == 5) {
            // Selection goes to Callback, not to a ContentLoadingCallback.
            if (mCallback != null) {
                mCallback.norriraNativeDidSelected(this);
            }
        }
    }

    //-----------------------------------------------------------------------------------------------
    //
    // 字段定义/Fields Definition
    //
    //-----------------------------------------------------------------------------------------------


    private NativeAdLoader mCore;
    private NorriraNativeStyle mStyle = NorriraNativeStyle.Default;

    //Properties
    private int mTitleColor = Integer.MIN_VALUE;
    /**
     * All style values start at Integer.MIN_VALUE until a setter runs and are passed to each
     * loaded item as they are.
     */
    private int mContentColor = Integer.MIN_VALUE;
    private int mSubTitleColor = Integer.MIN_VALUE;
    private int mBackgroundColor = Integer.MIN_VALUE;
    private int mBackgroundImage = Integer.MIN_VALUE;
    private ImageView.ScaleType mBackgroundScaleType;

    private int mNativeWidth = NORRIRA_NATIVE_SIZE_AUTO;
    private int mNativeHeight = NORRIRA_NATIVE_SIZE_AUTO;
    /**
     * Null until setAdUnitID runs; passed to loadAd as it stands.
     */
    private String mAdUnitID;

    /**
     * Keys are the hash codes of bound contents as strings, shared by every content of this
     * NorriraNative.
     */
    private HashSet<String> mBindingContents = new HashSet<>();


    /**
     * Returns the oldest ready item wrapped, or null if none. When the list is then empty, it
     * starts a load with no callback, so a later call may find an item. Example: with one ready
     * item, it returns that item and starts a load; with two, it returns one and starts none.
     */
    public NorriraNativeContent requestReadyContent() {
        NorriraNativeContent result = null;
        if (mReadyContentList.size() > 0) {
            result = new NorriraNativeContent(mContext, mReadyContentList.remove(0), mStyle);
        }

        if (mReadyContentList.size() == 0) {
            requestReadyContent(null);
        }

        return result;
    }

    public boolean requestReadyContent(ContentLoadingCallback callback) {

        // While a callback is waiting, this returns false without starting a load.
        if (mReadyContentCallbackList.size() >= 1) {        //回调请求有一个
            return false;
        }


        // A null callback still starts a load; the loaded item then goes to the ready list.
        if (callback != null) {
            mReadyContentCallbackList.add(callback);
        }

        mCore.loadAd(mAdUnitID);

        return true;
    }


    /**
     * Set AdUnit id
     *
     * @param unitId AdUnit id
     */
    public void setAdUnitID(String unitId) {
        // Only loads started after this call use the new id.
        mAdUnitID = unitId;
    }

    /**
     * <p>Set the color of Title and SubTitle in an Ad </p>
     *
     * @param defaultTitleColor  Title color
     * @param defaultSubTitleColor SubTitle color
     */
    public void setAdTitleColor(int defaultTitleColor, int defaultSubTitleColor) {
        mTitleColor = defaultTitleColor;
        mSubTitleColor = defaultSubTitleColor;
    }

    /**
     * <p>Set the color of Content in an Ad </p>
     *
     * @param defaultContentColor Content characters color
     */
    public void setAdContentColor(int defaultContentColor) {
        mContentColor = defaultContentColor;
    }


    /**
     * <p>Set the background color of an Ad </p>
     *
     * @param defaultBackgroundColor Block background color
     */
    public void setAdBackgroundColor(int defaultBackgroundColor) {
        mBackgroundColor = defaultBackgroundColor;
    }

    /**
     * <p>Set the background image of an Ad </p>
     *
     * @param resourceID ResourceID
     * @param style Scale type
     */
    public void setAdBackgroundImage(int resourceID, ImageView.ScaleType style) {

        mBackgroundImage = resourceID;
        mBackgroundScaleType = style;
    }


    /**
     * NorriraNativeContent
     */
    public class NorriraNativeContent {
        //-----------------------------------------------------------------------------------------------
        //
        // 公共字段/Props
        //
        //-----------------------------------------------------------------------------------------------

        public NorriraNativeContentType contentType;

        /**
         * Title for ad, May be null
         */
        public String getTitle() {
            return null;
        }

        /**
         * SubTitle for ad, May be null
         */
        public String getSubTitle() {
            return null;
        }

        /**
         * Content Title
         */
        public String getContent() {
            return null;
        }

        /**
         * Icon for ad
         */
        public Bitmap getIcon() {
            return null;
        }

        /**
         * Creative image for ad
         */
        public Bitmap getCreativeImage() {
            return null;
        }

        /**
         * Product price for ad.
         */
        public float getPrice() {
            return 0.0f;
        }


        //-----------------------------------------------------------------------------------------------
        //
        // 绑定/bind Methods
        //
        //-----------------------------------------------------------------------------------------------

        /**
         * <p>The method which is used to bind ad label with UIView.</p>
         *
         * @param container The {@link ViewGroup} you want to display
         * @return Bind success or not
         */
        public boolean bind(ViewGroup container) {
            // Delegates with no bind dictionary.
            return bind(container, null);
        }

        /**
         * Execute ad bind work
         *
         * @param container      ViewGroup
         * @param bindDictionary Content would be set to your special views
         * @return Bind success or not
         */
        public boolean bind(ViewGroup container, HashMap<String, String> bindDictionary) {
            // Returns false for a null container or when the bind limit is exceeded.
            boolean result = false;

            // A null container leaves the key set unchanged.
            if (container != null) {
                String key = "" + hashCode();
                // The key is added before the limit check and stays even when the bind is refused,
                // so it counts toward the limit until unbind removes it. Binding the same content
                // twice does not grow the set.
                mBindingContents.add(key);

                // With a maximum of 10, the first 10 distinct contents can bind.
                if (mBindingContents.size() <= DebugSwitch.getMaxBindCount()) {
                    // mCore here is this content's own NativeAdItem, which hides the outer loader
                    // field.
                    mCore.bindView(container);

                    result = true;
                } else {
                    Log.d("NorriraNative", "Bind too many contents " + mBindingContents.size() + " you need to unbind some content which undisplayed!");
                }
            }

            return result == true;
        }

        /**
         * Execute unbind work
         *
         * @param container
         * @return Whether the unbind was successful
         */
        public boolean unbind(ViewGroup container) {
            // Removes this content's key and returns true; finalize calls it with a null
            // container.
            mCore.unbindView(container);

            String key = "" + hashCode();
            mBindingContents.remove(key);

            return true;
        }


        /**
         * When the content is garbage-collected, its key is released so it no longer counts toward
         * the bind limit.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            unbind(null);
        }


        //-----------------------------------------------------------------------------------------------
        //
        // 私有字段/Fields Definition
        //
        //-----------------------------------------------------------------------------------------------

        NorriraNativeContent(Context context, NativeAdItem core, NorriraNativeStyle style) {
            mCore = core;
            mNativeStyle = style;

            contentType = NorriraNativeContentType.Unknown;

            // Ad type 2 maps to App, type 1 to Image, and any other value leaves Unknown.
            if (mCore.getAdData().getType() == 2) {
                contentType = NorriraNativeContentType.App;
            }

            if (mCore.getAdData().getType() == 1) {
                contentType = NorriraNativeContentType.Image;
            }
        }


        /**
         * Hides the outer NorriraNative's loader field of the same name inside this class.
         */
        private NativeAdItem mCore;
        private NorriraNativeStyle mNativeStyle;


    }
}
