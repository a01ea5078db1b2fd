/*
 * Sets up process-wide libraries when the app starts, and keeps a static handle to the running
 * application object. It also reads, writes and clears the current user object in the ACache disk
 * cache under the key "user". Fresco is given an OkHttp-backed image pipeline, and the status bar
 * library gets its default config.
 */
package com.landeza.baoxiao.app;

import android.app.Application;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.landeza.baoxiao.advertise.NorriraManagerWrapper;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.util.ACache;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.okhttp.OkHttpClient;
import com.zr.library.StatusBarManager;
import com.zr.library.config.DefaultStatusBarCompatConfig;
import com.zr.library.config.ICompatConfig;
import com.zr.library.util.CompatUtil;

public class BXApplication extends Application {

    private static BXApplication mBXApplication;

    public static BXApplication getInstance() {
        if (mBXApplication == null) {
            mBXApplication = new BXApplication();
        }

        return mBXApplication;
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate and every library init, so classes in secondary dex files can
        // be loaded by the calls that follow.
        MultiDex.install(this);
        super.onCreate();
        NorriraManagerWrapper.init(this);
        // From here on, getInstance hands back the running application, which the user methods
        // below pass to ACache.
        mBXApplication = this;
        LeakCanary.install(this);
        initFresco();
        StatusBarManager.getsInstance().init(new DefaultStatusBarCompatConfig());
    }

    private void initFresco() {
        // Fresco loads images over this OkHttp client through its pipeline config instead of its
        // own default network fetcher.
        OkHttpClient okHttpClient = new OkHttpClient();
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(this, okHttpClient)
                .build();

        Fresco.initialize(this, config);
    }

    /**
     * 获得user信息
     */
    public UserView getUserView() {
        // The cast relies on the "user" entry holding a UserView; in the code shown, only
        // setUserView writes that key.
        return (UserView) ACache.get(getInstance()).getAsObject("user");
    }

    /**
     * 保存user信息，传入null时清除
     */
    public void setUserView(UserView userView) {
        // Passing null removes the cached entry rather than writing a null value.
        if (userView == null) {
            ACache.get(getInstance()).remove("user");
        } else {
            ACache.get(getInstance()).put("user", userView);
        }
    }

    public class StatusBarCompactConfig implements ICompatConfig {
        @Override
        public boolean checkCompatiblity() {
            return CompatUtil.checkCompatiblity();
        }

        @Override
        public boolean checkSpecialRom() {
            return CompatUtil.checkSpecialRom();
        }
    }
}
