// Stand-in for the grantap permission library (com.example.captain_miao.grantap), which no registry serves.
package com.example.captain_miao.grantap.listeners;

public interface PermissionListener {
    void permissionGranted();

    void permissionDenied();
}
