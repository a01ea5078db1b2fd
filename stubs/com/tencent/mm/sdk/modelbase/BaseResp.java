// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: an answer from WeChat.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public String errStr;
}
