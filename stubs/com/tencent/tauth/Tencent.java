// Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves: sign-in completes at once for the stand-in
// QQ account whose open id is the system property "stub.qq.openid" (default QQOPENID0002).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private QQToken token;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Answers {openid, access_token, expires_in}. */
    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = System.getProperty("stub.qq.openid", "QQOPENID0002");
        token = new QQToken(openId);
        try {
            listener.onComplete(new JSONObject().put("openid", openId).put("access_token", "stub-qq-token-" + openId)
                    .put("expires_in", "7776000"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public QQToken getQQToken() {
        return token;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
