/*
 * Text node of a template tree, a TextView configured from a parsed attribute map. The constructor
 * sets line mode, gravity, colour and the initial text. applyScale runs TemplateScaler.scale and
 * then multiplies the attribute text size by the scale. Only the text, colour, background and
 * visibility setters act.
 */
package com.norrira.library.internal.adCore.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.norrira.library.util.ColorUtils;
import com.norrira.library.util.StringUtils;
import com.norrira.library.util.widget.BaseTextView;

import java.util.HashMap;

public class TemplateTextView extends BaseTextView implements TemplateView {
    private TemplateScaler.TemplateAttributes attributes;

    public TemplateTextView(Context context, HashMap<String, Object> attrsMap) {
        super(context);

        attributes = new TemplateScaler.TemplateAttributes();
        attributes.parse(context, attrsMap);

        if (attributes.id != null) {
            setId(attributes.id);
        }

        // With no singleLine attribute, the text may wrap onto several lines.
        if (attributes.singleLine != null) {
            setSingleLine(attributes.singleLine);
        } else {
            setSingleLine(false);
        }

        // textAlign "left" or "right" takes precedence over center, and horizontal centring
        // applies only when neither is set. CENTER_VERTICAL is then added on top. Example:
        // textAlign "right" with verticalCenter true gives RIGHT | CENTER_VERTICAL.
        int alignment = Gravity.NO_GRAVITY;
        if (StringUtils.equals(attributes.textAlign, "left")) {
            alignment = Gravity.LEFT;
        } else if (StringUtils.equals(attributes.textAlign, "right")) {
            alignment = Gravity.RIGHT;
        } else if (attributes.center != null && attributes.center.booleanValue()) {
            alignment = Gravity.CENTER_HORIZONTAL;
        }
        if (attributes.verticalCenter != null && attributes.verticalCenter.booleanValue()) {
            alignment |= Gravity.CENTER_VERTICAL;
        }

        setGravity(alignment);

        if (attributes.textColor != null) {
            setTextColor(ColorUtils.parseColor(attributes.textColor));
        }

        // A null text shows as empty, since TextView treats null as an empty string.
        setText(attributes.text);
    }

    @Override
    public TemplateScaler.TemplateAttributes getAttributes() {
        return attributes;
    }

    @Override
    public void applyScale(float scale) {
        TemplateScaler.scale(getContext(), this, attributes, scale);
        if (attributes.textSize != null) {
            // The size is set in raw pixels, for example 14 times 1.5 is 21 px, so the system
            // font-scale setting does not apply. Without a textSize attribute, the default size is
            // kept.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.textSize * scale);
        }
    }

    @Override
    public void setLayoutText(String text) {
        setText(text);
    }

    @Override
    public void setLayoutTextColor(int color) {
        setTextColor(color);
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
