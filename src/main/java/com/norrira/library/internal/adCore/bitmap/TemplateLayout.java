/*
 * Container node of a template tree, a RelativeLayout built from a parsed attribute map. Each View
 * in attributes.children is added as a child with WRAP_CONTENT size. applyScale only runs
 * TemplateScaler.scale on this layout. Of the TemplateView setters, only background colour and
 * visibility have an effect.
 */
package com.norrira.library.internal.adCore.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrira.library.util.widget.BaseRelativeLayout;

import java.util.HashMap;

public class TemplateLayout extends BaseRelativeLayout implements TemplateView {
    private TemplateScaler.TemplateAttributes attributes;

    public TemplateLayout(Context context, HashMap<String, Object> attrsMap) {
        super(context);

        attributes = new TemplateScaler.TemplateAttributes();
        attributes.parse(context, attrsMap);

        if (attributes.id != null) {
            setId(attributes.id);
        }

        // This children list is also what TemplateLoader walks to find views by tag, and where it
        // appends the background view. It must therefore match the views actually added here.
        for (View child : attributes.children) {
            addView(child, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public TemplateScaler.TemplateAttributes getAttributes() {
        return attributes;
    }

    @Override
    public void applyScale(float scale) {
        TemplateScaler.scale(getContext(), this, attributes, scale);
    }

    @Override
    public void setLayoutText(String text) {

    }

    @Override
    public void setLayoutTextColor(int color) {

    }

    @Override
    public void setLayoutImageResource(int resourceId) {

    }

    @Override
    public void setLayoutImageBitmap(Bitmap bitmap) {

    }

    @Override
    public void setLayoutScaleType(ImageView.ScaleType scaleType) {

    }

    @Override
    public void setLayoutBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }
}
