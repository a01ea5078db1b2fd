/*
 * Contract shared by every template node: access to its parsed attributes, scaling, and uniform
 * setters for content and appearance. Each implementation ignores the setters that do not fit its
 * kind.
 */
package com.norrira.library.internal.adCore.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface TemplateView {
    public TemplateScaler.TemplateAttributes getAttributes();
    public void applyScale(float scale);

    public void setLayoutText(String content);
    public void setLayoutTextColor(int textColor);
    public void setLayoutImageResource(int resId);
    public void setLayoutImageBitmap(Bitmap bitmap);
    public void setLayoutScaleType(ImageView.ScaleType scaleType);
    public void setLayoutBackgroundColor(int bgColor);
    public void setLayoutVisibility(int visibility);
}
