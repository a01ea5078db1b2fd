// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: a tapped notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
