// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: an answer from WeChat
// (errCode 0 done, -2 cancelled by the user, other values failed).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
