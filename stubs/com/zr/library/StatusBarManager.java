// Stand-in for the status-bar library (com.zr.library), which no registry serves: colours an activity's status
// bar where the config given to init says the system can.
package com.zr.library;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.zr.library.config.DefaultStatusBarCompatConfig;
import com.zr.library.config.ICompatConfig;

public class StatusBarManager {
    private static final StatusBarManager INSTANCE = new StatusBarManager();
    private ICompatConfig config = new DefaultStatusBarCompatConfig();

    public static StatusBarManager getsInstance() {
        return INSTANCE;
    }

    public void init(ICompatConfig config) {
        this.config = config;
    }

    public void setColor(Activity activity, int color) {
        if (config.checkCompatiblity()) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
