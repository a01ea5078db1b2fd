package com.norrira.library.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrira.library.model.AdSize;
import com.norrira.library.internal.adCore.component.FocusContent;
import com.norrira.library.internal.adCore.component.FocusCore;
import com.norrira.library.internal.adCore.AdCore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Norrira Android Library
 *
 * <b>NorriraFocus</b>
 *
 * 焦点图
 */
public class NorriraFocus {
    
    // /////////////////////////////////////////////////////////////////////////
    // enum define
    // /////////////////////////////////////////////////////////////////////////
    /**
     * norrira native 广告对象类别
     */
    public enum NorriraFocusContentType {
        /**
         * Type 2 from the ad.
         */
        App,
        /**
         * Type 1 from the ad.
         */
        Image,

        /**
         * Used for any other ad type.
         */
        Unknown
    }

    /**
     * norrira focus 展示模式
     */
    public enum NorriraFocusStyle {
        Default,
        Manual
    }
    
    // /////////////////////////////////////////////////////////////////////////
    // structure define
    // /////////////////////////////////////////////////////////////////////////
    /**
     * 广告对象
     */
    public class NorriraFocusContent {
        /**
         * An inner class, so it reads the outer mStyle for its getters.
         */
        private FocusContent mCore = null;

        /**
         * norrira native content type
         */
        public NorriraFocusContentType contentType = NorriraFocusContentType.Unknown;


        NorriraFocusContent(FocusContent core) {
            mCore = core;

            // ad type 2 is an app, 1 is an image
            if (mCore.getAd().getAdType() == 2) {
                contentType = NorriraFocusContentType.App;
            }
            if (mCore.getAd().getAdType() == 1) {
                contentType = NorriraFocusContentType.Image;
            }
        }

        /**
         * 绑定点击区域
         */
        public void bind(ViewGroup viewGroup) {
            bind(viewGroup, null);
        }

        /**
         * 绑定点击区域
         */
        public void bind(ViewGroup viewGroup, HashMap<String, String> exts) {
            // A null group or core makes binding a no-op. The exts map is not used.
            if (viewGroup == null || mCore == null) {
                return;
            }

            mCore.bind(viewGroup);
        }

        /**
         * 销毁事件
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            // Runs on garbage collection and unbinds with a null group.
            unbind( null );
        }

        
        //////////////////////////////////////////////////////
        // readony属性
        //////////////////////////////////////////////////////
        /**
         * content
         */
        public String getContent() {
            // Content is exposed only in Manual style; the other styles return null from every
            // getter below.
            if (mStyle != NorriraFocusStyle.Manual) {
                return null;
            }

            return mCore.getAd().getContent();
        }


        /**
         * get creative image
         */
        public Bitmap getCreativeImage() {
            if (mStyle != NorriraFocusStyle.Manual) {
                return null;
            }

            return mCore.getAd().getCreativeImage();
        }

        /**
         * get material image
         */
        public Bitmap getMaterialImage() {
            if (mStyle != NorriraFocusStyle.Manual) {
                return null;
            }

            return mCore.getAd().getMaterialImage();
        }

        /**
         * get material icon
         */
        public Bitmap getIcon()  {
            if (mStyle != NorriraFocusStyle.Manual) {
                return null;
            }

            return mCore.getAd().getIcon();
        }

        /**
         * price
         */
        public float getPrice() {
            // Always 0.
            return 0;
        }


        /**
         * 第二标题
         */
        public String getSubTitle() {
            if (mStyle != NorriraFocusStyle.Manual) {
                return null;
            }

            return mCore.getAd().getSubTitle();
        }

        /**
         * 主标题
         */
        public String getTitle() {
            if (mStyle != NorriraFocusStyle.Manual) {
                return null;
            }

            return mCore.getAd().getTitle();
        }


        /**
         * 解除点击区域绑定
         */
        public void unbind(ViewGroup viewGroup) {
            // A null argument is forwarded to the core as it stands.
            mCore.unbind( viewGroup );
        }
    }
    
    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * 内容展示完全事件
         * 
         * @param sender
         * @param error
         *            错误码
         */
        void norriraFocusDidPreparedAd(NorriraFocus sender, int error);
        
        /**
         * 点击事件
         * 
         * @param sender
         */
        void norriraFocusDidSelected(NorriraFocus sender);
    }

    /**
     * 内容加载接口回调
     */
    public interface ContentLoadingCallback {
        /**
         * 内容展示完全事件
         *
         * @param sender
         * @param content
         *            广告展示信息
         * @param error
         *            错误码
         */
        void norriraFocusDidPreparedAd( NorriraFocus sender, NorriraFocusContent content, int error);
    }
    
    // /////////////////////////////////////////////////////////////////////////
    // members define
    // /////////////////////////////////////////////////////////////////////////
    /**
     * norrira focus style
     */
    private NorriraFocusStyle mStyle = NorriraFocusStyle.Default;
    
    /**
     * norrira focus callback
     */
    private Callback mCallback;

    /**
     * norrira focus content ready list
     */
    private ArrayList<FocusContent> mReadyContentList = new ArrayList<>();
    /**
     * Holds at most one waiting callback, because requestReadyContent refuses a second.
     */
    private ArrayList<ContentLoadingCallback> mReadyContentCallback = new ArrayList<>();
    
    /**
     * ad title default text color
     */
    private int mTitleColor = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE marks each color or image as unset.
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
    private ImageView.ScaleType mBackgroundScaleType;

    /**
     * norrira focus ad unit id
     */
    private String mAdUnitID;

    /**
     * norrira focus visual compontent
     */
    private  FocusCore mCore;
    
    // /////////////////////////////////////////////////////////////////////////
    // Constructor
    // /////////////////////////////////////////////////////////////////////////
    
    /**
     * norrira focus构造函数,默认为非手工模式
     * 
     * @param context
     * @param pieceWidth
     *            分片期望宽度
     * @param pieceHeight
     *            分片期望高度
     */
    public NorriraFocus(Context context, int pieceWidth, int pieceHeight) {
        super();
        mStyle = NorriraFocusStyle.Default;
        // Default style builds a non-manual core with the requested piece size.
        initialize(context, pieceWidth, pieceHeight);
    }
    
    /**
     * norrira focus 构造函数
     * 
     * @param context
     * @param style
     *            类型
     * @param pieceWidth
     *            分片期望宽度
     * @param pieceHeight
     *            分片期望高度
     */
    public NorriraFocus(Context context, NorriraFocusStyle style, int pieceWidth,
            int pieceHeight) {
        super();
        mStyle = style;
        initialize(context, pieceWidth, pieceHeight);
    }
    
    // /////////////////////////////////////////////////////////////////////////
    // private methods
    // /////////////////////////////////////////////////////////////////////////
    private void handleCoreAction(int action, Object param) {

        // Action 1 is a failure, with codes mapped as in the banner: 204 to 4, 250 to 5, 251 to 6,
        // and anything else to 1. Only the oldest waiting callback is told; Callback is never told
        // about failures.
        if (action == 1) {

            int error = 1;
            if (param instanceof Integer && (Integer)param == 204) {
                error = 4;
            } else if (param instanceof Integer && (Integer)param == 250) {
                error = 5;
            } else if (param instanceof Integer && (Integer)param == 251) {
                error = 6;
            }

            if (mReadyContentCallback.size() > 0) {
                mReadyContentCallback.remove(0).norriraFocusDidPreparedAd(this, null, error);
            }

        }

        // Action 3 gives error 2 to the waiting callback, if there is one.
        if (action == 3) {

            if (mReadyContentCallback.size() > 0) {
                mReadyContentCallback.remove(0).norriraFocusDidPreparedAd(this, null, 2);
            }

        }

        // Action 4 is ready content. It goes to the waiting callback first; with none waiting it
        // is cached for the next requestReadyContent call. Callback.norriraFocusDidPreparedAd is
        // never called.
        if (action == 4) {
            FocusContent core = (FocusContent) param;

            // set ui color, if it had been set
            core.setTextColors(mTitleColor, mSubTitleColor, mContentColor);
            core.setBackgroundColor(mBackgroundColor);
            core.setBackgroundImage(mBackgroundImage, mBackgroundScaleType);

            if (mReadyContentCallback.size() > 0) {
                ContentLoadingCallback callback = mReadyContentCallback.remove(0);
                NorriraFocusContent content = new NorriraFocusContent( core );
                callback.norriraFocusDidPreparedAd(this, content, 0);
            } else {
                mReadyContentList.add(core);
            }
        }

        // A click is the only event sent to Callback.
        if (action == 5 && mCallback != null) {
            mCallback.norriraFocusDidSelected(this);
        }
    }
    
    /**
     * Initialize
     */
    private void initialize(Context context, int pieceWidth, int pieceHeight) {
        FocusCore core = new FocusCore(context, mStyle == NorriraFocusStyle.Manual
                , new AdSize(pieceWidth, pieceHeight)
        );
        
         core.setActionHandler(new AdCore.ActionHandler() {
             @Override
             public void onAction(int action, Object param) {
                 NorriraFocus.this.handleCoreAction(action, param);
             }
         });

        // The core is not attached to any view here; content becomes visible only through bind.
        mCore = core;
    }
    
    // /////////////////////////////////////////////////////////////////////////
    // public methods
    // /////////////////////////////////////////////////////////////////////////
    /**
     * 获取可展示广告内容,每当请求该方法调用一次,内部会自动请求一条新内容
     * 
     * @return NorriraFocusContent 对象,可能为nil, 需要判断
     */
    public NorriraFocusContent requestReadyContent() {
        NorriraFocusContent ready = null;
        FocusContent core = null;

        if (mReadyContentList.size() > 0) {
            // First in, first out: the oldest cached content is handed out first.
            core = mReadyContentList.remove( 0 );
            ready = new NorriraFocusContent( core );
        }

        // auto execute requestReadyContent, and cache ad data
        if (mReadyContentList.size() == 0) {
            // Refills the cache once it is empty. The load goes ahead even with no callback, so
            // its result is cached by action 4. It returns null when nothing was cached yet.
            requestReadyContent(null);
        }

        return ready;
    }

    /**
     * request a new ad content; returns false if a request is already waiting for its callback
     */
    public boolean requestReadyContent(ContentLoadingCallback callback) {
        boolean ret = true;

        // Refuses while another request is still waiting. A null callback is never queued, so
        // repeated null requests each start a load.
        if (mReadyContentCallback.size() >= 1) {
            ret = false;
        }
        else {
            if (callback != null)
                mReadyContentCallback.add( callback );
            mCore.load(mAdUnitID);
        }

        return ret;
    }

    /**
     * 不执行任何操作, 广告通过 requestReadyContent 请求
     */
    public void load() {
    }

    /**
     * set norrira focus ui default background color
     */
    public void setAdBackgroundColor(int bgColor) {
        mBackgroundColor = bgColor;
    }

    /**
     * set norrira focus ui default main background image
     */
    public void setAdBackgroundImage( int bgImage, ImageView.ScaleType scaleType ) {
        mBackgroundImage = bgImage;
        mBackgroundScaleType = scaleType;
    }

    /**
     * set norrira focus ui default content color
     */
    public void setAdContentColor(int contentColor) {
        mContentColor = contentColor;
    }

    /**
     * set norrira focus ui default title color
     */
    public void setAdTitleColor(int titleColor, int subTitleColor) {
        mTitleColor = titleColor;
        mSubTitleColor = subTitleColor;
    }

    /**
     * set norrira focus ui ad unit id
     */
    public void setAdUnitID(String unitId) {
        mAdUnitID = unitId;
    }

    /**
     * 设置回调接口
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
