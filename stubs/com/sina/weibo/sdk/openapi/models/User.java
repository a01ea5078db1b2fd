// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves: the profile fields the app reads.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String screen_name;
    public String avatar_large;
    public String gender;
    public String description;

    /** Returns null when the text is not a JSON object. */
    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.screen_name = object.optString("screen_name");
            user.avatar_large = object.optString("avatar_large");
            user.gender = object.optString("gender");
            user.description = object.optString("description");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
