// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.sso;

import android.content.Context;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler(Context context) {
    }
}
