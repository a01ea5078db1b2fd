// Stand-in for the grantap permission library (com.example.captain_miao.grantap), which no registry serves: check()
// asks the system whether the activity holds every permission and calls the listener's granted or denied path; it
// shows no request or rationale dialog, so the texts and the settings button are not used.
package com.example.captain_miao.grantap;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.example.captain_miao.grantap.listeners.PermissionListener;

public class CheckPermission {
    private final Activity activity;
    private String[] permissions = {};
    private PermissionListener listener;

    private CheckPermission(Activity activity) {
        this.activity = activity;
    }

    public static CheckPermission from(Activity activity) {
        return new CheckPermission(activity);
    }

    public CheckPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public CheckPermission setRationaleConfirmText(String text) {
        return this;
    }

    public CheckPermission setDeniedMsg(String text) {
        return this;
    }

    public CheckPermission setDeniedCloseButtonText(String text) {
        return this;
    }

    public CheckPermission setGotoSettingButton(boolean show) {
        return this;
    }

    public CheckPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                listener.permissionDenied();
                return;
            }
        }
        listener.permissionGranted();
    }
}
