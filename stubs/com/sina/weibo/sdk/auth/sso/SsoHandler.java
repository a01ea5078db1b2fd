// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves: sign-in completes at once for the
// stand-in Weibo account whose uid is the system property "stub.weibo.uid" (default 1000000001).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    public void authorize(WeiboAuthListener listener) {
        String uid = System.getProperty("stub.weibo.uid", "1000000001");
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "stub-weibo-token-" + uid);
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
