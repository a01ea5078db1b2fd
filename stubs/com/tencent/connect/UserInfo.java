// Stand-in for the QQ SDK (com.tencent.connect), which no registry serves: answers at once with the profile of the
// stand-in QQ account, as the JSON of QQ's get_user_info.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("msg", "").put("nickname", "QQ用户" + token.getOpenId())
                    .put("gender", "女").put("figureurl_2", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
