// Stand-in for the Norrira ad SDK's native ad (no served artifact). NativeAdLoader delivers none, so
// nothing creates one; the members are those NorriraNative calls.
package com.norrira.library.internal.adCore.ad;

import android.view.ViewGroup;
import android.widget.ImageView;

public class NativeAdItem {
    public static class AdData {
        /** 1 image, 2 app. */
        public int getType() {
            return 0;
        }
    }

    public void applyTextColors(int titleColor, int subTitleColor, int contentColor) {
    }

    public void applyBackgroundColor(int color) {
    }

    public void applyBackgroundImage(int resId, ImageView.ScaleType scaleType) {
    }

    public void bindView(ViewGroup container) {
    }

    public void unbindView(ViewGroup container) {
    }

    public AdData getAdData() {
        return new AdData();
    }
}
