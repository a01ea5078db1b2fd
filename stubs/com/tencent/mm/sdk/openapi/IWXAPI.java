// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer (carried by the intent WeChat opens the app with) to the handler; false if none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
