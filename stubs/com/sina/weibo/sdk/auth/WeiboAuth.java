// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves: the app's Weibo credentials,
// which the stand-in sign-in does not need.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
