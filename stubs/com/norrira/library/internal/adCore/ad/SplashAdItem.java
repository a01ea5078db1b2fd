// Stand-in for the Norrira ad SDK's splash ad (no served artifact). SplashAdCore delivers none, so
// nothing creates one; the members are those NorriraSplash calls.
package com.norrira.library.internal.adCore.ad;

import android.widget.ImageView;

public class SplashAdItem {
    public void applyTextColors(int titleColor, int subTitleColor, int contentColor) {
    }

    public void applyBackgroundColor(int color) {
    }

    public void applyBackgroundImage(int resId, ImageView.ScaleType scaleType) {
    }
}
