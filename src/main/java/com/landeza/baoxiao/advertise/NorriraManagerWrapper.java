package com.landeza.baoxiao.advertise;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.norrira.library.api.NorriraManager;
import com.norrira.library.api.NorriraNative;

/**
 * 广告SDK入口: the application starts the Norrira SDK here, and the feed takes its native ads
 * (信息流) from here.
 */
public class NorriraManagerWrapper {
    // Placeholders for the app's Norrira account.
    private static final String APP_SECRET = "YOUR_NORRIRA_APP_SECRET";
    private static final String APP_KEY = "YOUR_NORRIRA_APP_KEY";
    private static final String APP_ID = "YOUR_NORRIRA_APP_ID";
    private static final String XINXILIU_AD_UNIT_ID = "YOUR_NORRIRA_NATIVE_AD_UNIT_ID";

    /** Set by the SDK's initialize callback; false means the SDK must not be used. */
    private static boolean sAllowed;

    /** One loader for the whole feed, so an ad loaded for one row can fill the next ad row. */
    private static NorriraNative sXinxiLiu;

    public static void init(Application application) {
        NorriraManager.start(application, APP_SECRET, APP_KEY, APP_ID);
        NorriraManager.initialize(new NorriraManager.Callback() {
            @Override
            public void initialized(boolean allow) {
                sAllowed = allow;
            }
        });
    }

    /**
     * Returns a loaded native ad for the feed row, for the caller to bind into its container, or
     * null when none is ready yet; each call with no ad left starts loading the next one.
     */
    public static NorriraNative.NorriraNativeContent showXinxiLiu(Context context, int width, ViewGroup container) {
        if (!sAllowed) {
            return null;
        }
        if (sXinxiLiu == null) {
            // The application context, as the loader outlives the screen that first asks.
            sXinxiLiu = new NorriraNative(context.getApplicationContext(), width, NorriraNative.NORRIRA_NATIVE_SIZE_AUTO);
            sXinxiLiu.setAdUnitID(XINXILIU_AD_UNIT_ID);
        }
        return sXinxiLiu.requestReadyContent();
    }
}
