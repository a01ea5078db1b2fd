// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves: answers at once with the profile
// of the stand-in Weibo account (the uid asked for), as the JSON that User.parse reads.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    public UsersAPI(Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        try {
            listener.onComplete(new JSONObject().put("id", uid).put("screen_name", "微博用户" + uid)
                    .put("avatar_large", "").put("gender", "m").put("description", "").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
