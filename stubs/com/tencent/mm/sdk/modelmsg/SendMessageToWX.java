// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: a message sent to a WeChat scene.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
