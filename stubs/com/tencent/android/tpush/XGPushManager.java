// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: registration always succeeds
// and sends nothing; a push click is read from the activity's intent, where a tapped notification (or a test) puts
// the message's custom content as the String extra "xg_custom_content".
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    public static void registerPush(Context context) {
    }

    public static void registerPush(Context context, String account) {
    }

    /** The click that opened the activity, or null when its intent carries none; a click is reported once. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        String content = intent == null ? null : intent.getStringExtra("xg_custom_content");
        if (content == null) {
            return null;
        }
        intent.removeExtra("xg_custom_content");
        return new XGPushClickedResult(content);
    }

    public static void onActivityStoped(Activity activity) {
    }
}
