/*
 * Sets up and starts the ad library in two steps. start stores the application context and then
 * prepares the pieces the rest of the library reads later: SDK state, the image loader, device
 * info sources, the app credentials source and the download manager. initialize then adds the
 * User-Agent header and refreshes the token asynchronously. On success it restarts the event
 * tracker and registers the SDK once. start must run first, because initialize reads the context
 * and the app source that start sets. A lazily created singleton keeps the event tracker between
 * initialize calls.
 */
package com.norrira.library.api;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.norrira.library.settings.DebugSwitch;
import com.norrira.library.utils.AppContextHolder;
import com.norrira.library.utils.AppUtils;
import com.norrira.library.utils.LogConfig;
import com.norrira.library.utils.StringUtils;
import com.norrira.library.utils.imageloader.cache.disk.impl.DefaultDiskCache;
import com.norrira.library.utils.imageloader.cache.memory.impl.DefaultMemoryCache;
import com.norrira.library.utils.imageloader.core.ImageLoader;
import com.norrira.library.utils.imageloader.core.ImageLoaderConfig;
import com.norrira.library.utils.imageloader.core.assist.QueueProcessingType;
import com.norrira.library.utils.imageloader.core.download.HttpDownloader;
import com.norrira.library.internal.NorriraAppConfig;
import com.norrira.library.internal.NorriraTokenHolder;
import com.norrira.library.internal.AppLifeCycleObserver;
import com.norrira.library.internal.AppSource;
import com.norrira.library.internal.DeviceInfoProvider;
import com.norrira.library.internal.DeviceSources;
import com.norrira.library.internal.EventTracker;
import com.norrira.library.internal.SdkRegistrar;
import com.norrira.library.internal.SdkState;
import com.norrira.library.internal.adCore.download.DownloadManager;
import com.norrira.library.internal.net.HeaderStore;
import com.norrira.library.internal.net.NetHeaders;
import com.norrira.library.internal.net.RequestManager;

public class NorriraManager {

    //-----------------------------------------------------------------------------------------------
    //
    // 初始化,回调/Callbacks
    //
    //-----------------------------------------------------------------------------------------------


    public interface Callback {
        /**
         * Receives the success flag of the token refresh; it is called on success and on failure,
         * but never when initialize returns early for lack of an application context.
         */
        void initialized(boolean allow);
    }

    //-----------------------------------------------------------------------------------------------
    //
    // 静态方法/Constructor
    //
    //-----------------------------------------------------------------------------------------------

    private static NorriraManager shareManager = null;

    private NorriraManager() {

    }

    /**
     * Creates the instance on first use; its only role is to hold the event tracker across
     * initialize calls.
     */
    private static NorriraManager manager() {
        if (shareManager == null) {
            shareManager = new NorriraManager();
        }

        return shareManager;
    }

    /**
     * <p>Initializing the AdEngine</p>
     *
     * @param callback The callback is fired when initialization done
     */
    public static void initialize(final Callback callback) {
        // The context is set by start, so calling initialize before start only logs this warning
        // and the callback never fires.
        if (AppContextHolder.application == null) {
            Log.w("NorriraLib", "Ignore initialize SDK without an valid application context! This may because not running in the default process");
        } else {
            final long headerStart = System.currentTimeMillis();
            String userAgent = AppUtils.getUserAgent(AppContextHolder.application);
            // The same User-Agent value goes into all three header stores so each networking
            // component sends it.
            RequestManager.addHeader("User-Agent", userAgent);
            HeaderStore.addHeader("User-Agent", userAgent);
            NetHeaders.addHeader("User-Agent", userAgent);
            Log.d("NorriraLib", "初始化耗时: NORRIRA_INIT_NET_HEADER " + (System.currentTimeMillis() - headerStart));

            // Everything that depends on the refreshed token runs inside this callback, after the
            // refresh reports its result.
            NorriraTokenHolder.refresh(AppContextHolder.application, false, new NorriraTokenHolder.InitCallback() {
                @Override
                public void onResult(boolean success) {
                    //如果可以继续使用AdEngline， 那么初始化
                    if (success) {
                        // Without a network, no tracker is created and any tracker left from an
                        // earlier call keeps running.
                        if (AppUtils.isNetworkAvailable(AppContextHolder.application)) {
                            //每次Init的时候只创建一个计时， 如果存在先销毁
                            if (NorriraManager.manager().mEventTracker != null) {
                                NorriraManager.manager().mEventTracker.stop();
                                NorriraManager.manager().mEventTracker = null;
                            }

                            // Exact class comparison, so a subclass of AppSource set as the source
                            // gets no event tracker.
                            if (NorriraAppConfig.getSource().getClass().equals(AppSource.class)) {
                                NorriraManager.manager().mEventTracker = new EventTracker(AppContextHolder.application, NorriraAppConfig.getSource().getSourceKey());
                                NorriraManager.manager().mEventTracker.start();
                            }
                        }


                        // Registration runs only while SdkState reports it is not initialized, and
                        // is followed by clearing the stored date.
                        if (!SdkState.getInstance().isInitialized()) {
                            SdkRegistrar.register(AppContextHolder.application, NorriraAppConfig.getSource().getSourceKey());
                            SdkState.getInstance().setDate(null);
                        }
                    }

                    // The callback is optional; a null callback still lets the refresh and
                    // registration run.
                    if (callback != null) {
                        callback.initialized(success);
                    }
                }
            });
        }
    }

    /**
     * <p>Starting the AdEngine</p>
     *
     * @param appSecret  AppSecret you applied
     * @param appKey     AppKey you can view it site
     * @param appId      App id is a optional param,You can set "" or null.
     *
     */
    public static boolean start(Application application, String appSecret, String appKey, String appId) {
        // A null or empty appId is accepted; otherwise it must match the pattern, so "my_app01"
        // passes and "my-app" throws.
        if (StringUtils.isEmpty(appId) == false &&
                StringUtils.matches(appId, "^[a-z0-9A-Z_]+$") == false) {
            throw new IllegalArgumentException(appId + " is invalid format, only 0-9 a-Z _ supported");
        }

        //初始化 Context
        AppContextHolder.application = application;

        // DebugSwitch supplies the maximum bind count that NorriraNative content checks in bind.
        DebugSwitch.init(application);

        new LogConfig.Builder(application)
                .tag("NorriraLib")
                .logLevel(5)
                .methodCount(5);


        // Init app database
        long dbStart = System.currentTimeMillis();
        // SdkState must be ready before initialize, which queries SdkState.getInstance().
        SdkState.init(application);
        Log.d("NorriraLib", "初始化耗时: NORRIRA_INIT_DB " + (System.currentTimeMillis() - dbStart));

        //-----------------------------------------------------------------------------------------------
        //
        // 初始化Image-loader
        //
        //-----------------------------------------------------------------------------------------------

        long imageLoaderStart = System.currentTimeMillis();

        // Settings for the shared ImageLoader, which is initialized once per start call below.
        ImageLoaderConfig.Builder config = new ImageLoaderConfig.Builder(application);
        config.threadPriority(Thread.NORM_PRIORITY - 1);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCache(new DefaultDiskCache());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // 2 * 1024 * 1024 = 2,097,152 bytes of memory cache.
        config.memoryCacheSize(2 * 1024 * 1024);
        config.memoryCache(new DefaultMemoryCache());
        config.writeDebugLogs();
        // LIFO order loads the most recently queued image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.imageDownloader(new HttpDownloader(application, 5000, 5000));

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

        Log.d("NorriraLib", "初始化耗时: NORRIRA_INIT_IMAGE_CACHE " + (System.currentTimeMillis() - imageLoaderStart));


        //-----------------------------------------------------------------------------------------------
        //
        // 初始化设备信息
        //
        //-----------------------------------------------------------------------------------------------
        long deviceSourceStart = System.currentTimeMillis();
        // Device sources are initialized before the provider is added to them.
        DeviceSources.init(application);
        DeviceSources.add(new DeviceInfoProvider(application));
        Log.d("NorriraLib", "初始化耗时: NORRIRA_INIT_DEVICE_SOURCE " + (System.currentTimeMillis() - deviceSourceStart));

        long appSourceStart = System.currentTimeMillis();

        // NorriraAppConfig is initialized before its source is set; initialize later reads
        // getSource().getSourceKey().
        NorriraAppConfig.init(application);
        AppSource source = new AppSource(application);
        source.setAppKey(appKey);
        source.setAppSecret(appSecret);
        source.setAppId(appId);
        NorriraAppConfig.setSource(source);

        Log.d("NorriraLib", "初始化耗时: NORRIRA_INIT_APP_SOURCE " + (System.currentTimeMillis() - appSourceStart));

        // Two broadcasts go out on each start call, after the app source is configured.
        application.sendBroadcast(new Intent("com.norrira.layout.native.enable"));
        application.sendBroadcast(new Intent("com.norrira.builtin.downloader.enable"));

        // Downloads go to "norrira/download" under external storage; the directory is set after
        // DownloadManager.init so init cannot override it.
        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/norrira/download";
        DownloadManager.init(application);
        DownloadManager.setStorageDir(downloadPath);
        // Returns true whenever it completes; the only rejection in this method is the exception
        // for a malformed appId.
        return true;
    }

    public static String getSDKVersionName() {
        return "1.3.8.3";
    }

    public static int getSDKVersionCode() {
        return 0;
    }


    /**
     * Replaced on each successful initialize that has a network; any previous tracker is stopped
     * first so only one runs.
     */
    private EventTracker mEventTracker;
    private AppLifeCycleObserver mAppLifeCycleObserver;
}
