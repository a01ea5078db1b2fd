/*
 * Image node of a template tree. The constructor parses an attribute map, picks a scale type, and
 * loads a first image from the icon cache or from a local drawable name. applyScale first runs
 * TemplateScaler.scale. It then sets the one side left as WRAP_CONTENT so that it follows the
 * drawable's aspect ratio. The image, scale-type, background and visibility setters pass straight
 * to ImageView. The two text setters do nothing.
 */
package com.norrira.library.internal.adCore.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrira.library.util.ResourceUtils;
import com.norrira.library.util.StringUtils;
import com.norrira.library.util.widget.BaseImageView;

import java.util.HashMap;

public class TemplateImageView extends BaseImageView implements TemplateView {
    /**
     * Parsed once in the constructor and handed out by getAttributes. TemplateLoader edits its tag
     * and inset fields in place, so callers share this object.
     */
    private TemplateScaler.TemplateAttributes attributes;

    /**
     * TemplateLoader calls this with a null map when it builds the background view for the root
     * layout.
     */
    public TemplateImageView(Context context, HashMap<String, Object> attrsMap) {
        super(context);

        attributes = new TemplateScaler.TemplateAttributes();
        attributes.parse(context, attrsMap);

        if (attributes.id != null) {
            setId(attributes.id);
        }

        // "scale_fit" shows the whole image letterboxed (FIT_CENTER). "scale_fill" crops so the
        // image fills the view (CENTER_CROP). Any other value, including an unset one, stretches
        // the image to FIT_XY.
        if (StringUtils.equals(attributes.scaleType, "scale_fit")) {
            setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        } else if (StringUtils.equals(attributes.scaleType, "scale_fill")) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if (attributes.imagePath != null) {
            if (DefaultIconCache.getInstance().hasIcon(attributes.imagePath)) {
                setImageBitmap(DefaultIconCache.getInstance().getIcon(attributes.imagePath));
            } else if (!attributes.imagePath.startsWith("http://") && !attributes.imagePath.startsWith("https://")) {
                int drawableId = ResourceUtils.getResourceId(attributes.imagePath, android.graphics.drawable.Drawable.class);
                // An id of zero or below means no drawable with that name was found, and the view
                // is left without an image.
                if (drawableId > 0) {
                    setImageResource(drawableId);
                }
            }
        }
    }

    /**
     * 根据当前TemplateImageView的尺寸和内容图片的宽高比调整视图的大小。
     * 此方法确保在仅给定宽度或仅给定高度时，视图的尺寸能正确地按照给定的宽度或高度缩放，
     * 同时保持图片的宽高比不变。
     */
    private void adjustSizeToDrawable() {
        // 检查视图是否仅给定了宽度而没有给定高度
        boolean bIsScaled = getLayoutParams().width > 0 && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // 检查视图是否仅给定了高度而没有给定宽度
        bIsScaled = bIsScaled || (getLayoutParams().height > 0 && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT);

        // 如果需要按比例调整大小
        if (bIsScaled) {
            // 获取视图当前的设计宽度和高度
            int designWidth = getLayoutParams().width;
            // getLayoutParams() is read before any null check, so this must only run once the view
            // has layout params, that is, after it has been added to its parent.
            int designHeight = getLayoutParams().height;
            // 检查视图是否设置了用于显示的图片
            if (getDrawable() != null) {
                // 获取图片的实际宽度和高度
                float rawWidth = getDrawable().getIntrinsicWidth();
                float rawHeight = getDrawable().getIntrinsicHeight();
                // 计算图片的宽高比
                float ratio = rawWidth / rawHeight;

                // 如果只给定了宽度，根据宽高比调整高度以保持图片比例
                if (designHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Width fixed, height WRAP_CONTENT: with designWidth 300 and a 600x200
                    // drawable, ratio is 3.0 and designHeight becomes 100.
                    designHeight = (int) ((float)designWidth / ratio);
                }
                // 如果只给定了高度，根据宽高比调整宽度以保持图片比例
                if (designWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Height fixed, width WRAP_CONTENT: with designHeight 50 and the same 600x200
                    // drawable, designWidth becomes 150.
                    designWidth = (int) ((float)designHeight * ratio);
                }

                // 更新视图的布局参数以适应新的大小
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
                // The cast expects RelativeLayout params, which is what TemplateLayout and
                // TemplateLoader give their children.
                if (layoutParams != null) {
                    layoutParams.width = designWidth;
                    layoutParams.height = designHeight;

                    setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public TemplateScaler.TemplateAttributes getAttributes() {
        return attributes;
    }

    @Override
    public void applyScale(float scale) {
        // The aspect fix runs after TemplateScaler.scale, so it works on whatever width and height
        // that call leaves in the layout params.
        TemplateScaler.scale(getContext(), this, attributes, scale);
        adjustSizeToDrawable();
    }

    @Override
    public void setLayoutText(String text) {

    }

    @Override
    public void setLayoutTextColor(int color) {

    }

    @Override
    public void setLayoutImageResource(int resourceId) {
        setImageResource(resourceId);
    }

    @Override
    public void setLayoutImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public void setLayoutScaleType(ImageView.ScaleType scaleType) {
        setScaleType(scaleType);
    }

    @Override
    public void setLayoutBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
