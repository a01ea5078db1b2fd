// Stand-in for the QQ SDK (com.tencent.connect), which no registry serves: the signed-in QQ account.
package com.tencent.connect.auth;

public class QQToken {
    private final String openId;

    public QQToken(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
