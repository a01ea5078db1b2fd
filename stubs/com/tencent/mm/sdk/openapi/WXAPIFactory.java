// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat accepts every request
// without leaving the app. A sign-in request (SendAuth.Req) is granted at once for the stand-in WeChat account whose
// open id is the system property "stub.weixin.openid" (default WXOPENID0002); the next handleIntent hands over
// that answer, whatever the intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private SendAuth.Resp answer;

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendAuth.Req) {
                    answer = new SendAuth.Resp();
                    answer.openId = System.getProperty("stub.weixin.openid", "WXOPENID0002");
                    answer.accessToken = "stub-weixin-token-" + answer.openId;
                    answer.refreshToken = "stub-weixin-refresh-" + answer.openId;
                    try {
                        answer.userInfo = new JSONObject().put("openid", answer.openId)
                                .put("nickname", "微信用户" + answer.openId).put("sex", 1).put("headimgurl", "").toString();
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (answer == null) {
                    return false;
                }
                SendAuth.Resp resp = answer;
                answer = null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
