/*
 * Shows text vertically. Each newline-separated line becomes a vertical LinearLayout column,
 * holding one CharView per character. Characters from the CJK ideograph range stand upright; every
 * other character is measured and drawn rotated 90 degrees. Every CharView is also kept in
 * charViews so that setLayoutTextColor can reach it. setLayoutText rebuilds all columns from
 * scratch. applyScale only runs TemplateScaler.scale, and the CharView text size is not changed.
 */
package com.norrira.library.internal.adCore.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrira.library.util.ColorUtils;
import com.norrira.library.util.StringUtils;
import com.norrira.library.util.widget.BaseLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateVerticalText extends BaseLinearLayout implements TemplateView {
    private TemplateScaler.TemplateAttributes attributes;
    /**
     * Holds exactly the CharViews created by the latest setTextLines call. It must be cleared
     * together with the views, or colour changes would reach views that are no longer shown.
     */
    private ArrayList<CharView> charViews = new ArrayList<>();

    public TemplateVerticalText(Context context, HashMap<String, Object> attrsMap) {
        super(context);

        attributes = new TemplateScaler.TemplateAttributes();
        attributes.parse(context, attrsMap);

        if (attributes.id != null) {
            setId(attributes.id);
        }

        clearCharViews();
        setTextLines(attributes.text);
    }

    /**
     * singleLine and text colour go onto the given character view. The gravity computed from
     * textAlign, center and verticalCenter is set on this container. Each CharView's own gravity
     * is set to CENTER afterwards in setTextLines.
     */
    private void applyTextStyle(TextView view, TemplateScaler.TemplateAttributes attrs) {
        if (attrs.singleLine != null) {
            view.setSingleLine(attrs.singleLine);
        } else {
            view.setSingleLine(false);
        }

        int alignment = Gravity.NO_GRAVITY;
        if (StringUtils.equals(attrs.textAlign, "left")) {
            alignment = Gravity.LEFT;
        } else if (StringUtils.equals(attrs.textAlign, "right")) {
            alignment = Gravity.RIGHT;
        } else if (attrs.center != null && attrs.center) {
            alignment = Gravity.CENTER_HORIZONTAL;
        }
        if (attrs.verticalCenter != null && attrs.verticalCenter) {
            alignment |= Gravity.CENTER_VERTICAL;
        }

        setGravity(alignment);

        if (attrs.textColor != null) {
            view.setTextColor(ColorUtils.parseColor(attrs.textColor));
        }
    }

    /**
     * Splits on '\n' only. "AB\nC" gives the lines "AB" and "C". A trailing newline adds an empty
     * last column, an empty string gives one empty column, and null gives no columns.
     */
    private void setTextLines(String text) {
        ArrayList<String> lines = new ArrayList<>();

        if (text != null) {
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < text.length(); index++) {
                char current = text.charAt(index);
                if (current == '\n') {
                    lines.add(sb.toString());
                    sb = new StringBuilder();
                } else {
                    sb.append(current);
                }
            }

            lines.add(sb.toString());
        }

        for (String line : lines) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            // addView comes first because the column has no layout params until it is added, and
            // the lines below write into them.
            addView(layout);
            layout.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            layout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

            for (int charIndex = 0; charIndex < line.length(); charIndex++) {
                char ch = line.charAt(charIndex);
                // 汉字竖排不旋转，其他字符旋转90度
                CharView item = new CharView(getContext(), String.valueOf(ch), isChinese(ch) ? CharView.Rotation.Rotate0 : CharView.Rotation.Rotate90);
                charViews.add(item);

                applyTextStyle(item, attributes);

                // Added before its params are edited, for the same reason as the column above.
                layout.addView(item);
                item.setGravity(Gravity.CENTER);
                item.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                item.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams)item.getLayoutParams()).gravity = Gravity.CENTER;
            }
        }
    }

    /**
     * The range U+4E00 to U+9FA5 lies in the CJK Unified Ideographs block. Latin letters, digits
     * and CJK punctuation fall outside it and are rotated.
     */
    private boolean isChinese(char ch) {
        return ch >= 0x4E00 && ch <= 0x9FA5;
    }

    private void clearCharViews() {
        // The CharViews are children of the column layouts, which are this view's only children,
        // so the columns are removed with them.
        removeAllViews();
        charViews.clear();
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
        // The columns are rebuilt from the parsed attributes, so a colour set earlier with
        // setLayoutTextColor is lost and must be set again.
        clearCharViews();
        setTextLines(text);
    }

    @Override
    public void setLayoutTextColor(int color) {
        // Only the CharViews currently shown are changed, and the next setLayoutText undoes it.
        for (CharView view : charViews) {
            view.setTextColor(color);
        }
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

    /**
     * A one-character TextView. For 90 and 270 degree rotations it swaps its measured width and
     * height, then draws its text layout rotated inside that swapped box.
     */
    @SuppressLint("AppCompatCustomView")
    static class CharView extends TextView {
        private String text;

        public enum Rotation {
            Rotate0,
            Rotate90,
            Rotate270
        }

        /**
         * The constructor always overwrites this default.
         */
        private Rotation rotation = Rotation.Rotate0;

        public CharView(Context context, String text, Rotation rotation) {
            super(context);

            setText(text);
            this.text = text;
            this.rotation = rotation;

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // super measures the unrotated text first. For Rotate90 or Rotate270, a glyph 10 px
            // wide and 20 px tall then reports 20x10.
            switch (rotation) {
                case Rotate0:
                    setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
                    break;
                case Rotate90:
                    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
                    break;
                case Rotate270:
                    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
                    break;
                default:
                    setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
                    break;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Layout.draw paints with this view's TextPaint, so the current text colour and
            // drawable state are copied onto it first.
            TextPaint paint = getPaint();
            paint.setColor(getCurrentTextColor());
            paint.drawableState = getDrawableState();
            canvas.save();

            // For Rotate90, the canvas is shifted right by the swapped width and then turned 90
            // degrees clockwise. The unrotated text's top-left corner thus lands at the box's
            // top-right, and the text fills the box.
            switch (rotation) {
                case Rotate0:
                    break;
                case Rotate90:
                    canvas.translate(getWidth(), 0);
                    canvas.rotate(90);
                    break;
                case Rotate270:
                    canvas.translate(0, getHeight());
                    canvas.rotate(270);
                    break;
                default:
                    break;
            }

            // The text layout is drawn directly rather than through super.onDraw, so the rotation
            // applies. The padding offset places the text where TextView itself would. save and
            // restore keep these transforms from affecting later drawing.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
        }
    }
}
