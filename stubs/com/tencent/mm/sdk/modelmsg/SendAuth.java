// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a sign-in request and its answer.
// The answer also carries what WeChat's sign-in web API (sns/oauth2/access_token, sns/userinfo) would give for
// its code, as no run can reach that API.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
    }

    public static class Resp extends BaseResp {
        public String openId;
        public String accessToken;
        public String refreshToken;
        /** The sns/userinfo JSON: openid, nickname, sex (0/1/2), headimgurl. */
        public String userInfo;
    }
}
