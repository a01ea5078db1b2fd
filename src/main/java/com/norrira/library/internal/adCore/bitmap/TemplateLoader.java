/*
 * Turns a layout JSON string into a tree of template views, sizes that tree, and finds its ad
 * slots by tag. selectLayoutJson picks the first usable description among the main object, its
 * "compat" object and the fallback string; usable means layout_version is exactly 1. buildLayout
 * and scaleLayout each re-parse through selectLayoutJson. The expected order is buildLayout, then
 * scaleLayout on the returned root, then collectViews on that root. Failures are caught and
 * logged. buildLayout then returns null, scaleLayout returns Size(0, 0), and selectLayoutJson
 * returns null.
 */
package com.norrira.library.internal.adCore.bitmap;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrira.library.model.Size;
import com.norrira.library.util.JsonUtils;
import com.norrira.library.util.LogUtils;
import com.norrira.library.util.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

    /**
     * 共享布局和样式加载逻辑
     * 该类用于加载和处理模板布局
     */
    public class TemplateLoader {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 布局JSON字符串
     */
    private String layoutJson;

    /**
     * Parsed only when neither the main layout nor its compat object has layout_version 1. Its own
     * layout_version is not checked.
     */
    private String fallbackJson;

    /**
     * TemplateLoader类的构造函数
     *
     * @param context 上下文对象，用于执行资源加载等操作。
     * @param layoutJson 布局JSON字符串，包含用户界面的布局信息。
     * @param fallbackJson 备用布局JSON字符串，当主布局及其兼容布局的版本都不受支持时使用。
     */
    public TemplateLoader(Context context, String layoutJson, String fallbackJson) {
        this.context = context; // 初始化上下文对象
        this.layoutJson = layoutJson; // 初始化布局JSON字符串
        this.fallbackJson = fallbackJson; // 初始化备用布局JSON字符串
    }

    /**
     * 根据视图类型标识，在父视图中定位并返回相应的视图。
     *
     * @param rootView    作为搜索根的父视图。
     * @param slotType    需要查找的目标视图类型标识。
     * @return            找到的视图，如果未找到则返回null。
     */
    private View findSlot(View rootView, TemplateScaler.TemplateSlot slotType) {
        // Stays null for any slot without a case below.
        View target = null;

        // Each slot maps to one fixed tag, which must equal the tag attribute of a node in the
        // layout JSON exactly.
        switch (slotType) {
            case Title:
                target = findViewByTag(rootView, "AD_TITLE");
                break;
            case SubTitle:
                target = findViewByTag(rootView, "AD_SUBTITLE");
                break;
            case Content:
                target = findViewByTag(rootView, "AD_CONTENT");
                break;
            case LogoImage:
                target = findViewByTag(rootView, "AD_LOGO_IMG");
                break;
            case ExtImage:
                target = findViewByTag(rootView, "AD_EXT_IMG");
                break;
            case DefaultBackground:
                target = findViewByTag(rootView, "AD_DEFAULT_BG");
                break;
            case Background:
                target = findViewByTag(rootView, "AD_BG");
                break;
        }

        return target;
    }

    /**
     * 根据视图标签（Tag）递归地查找具有特定标签的视图。
     *
     * @param current 当前视图对象，递归查找从这个视图开始。
     * @param tag     指定的视图标签，要寻找的视图必须具有此标签。
     * @return        返回找到的具有指定标签的视图对象，如果未找到则返回null。
     */
    private View findViewByTag(View current, String tag) {
        // Depth-first search in child-list order. A TemplateLayout whose own tag matches is
        // returned before its children are searched, and the first match found wins. Views that
        // are not TemplateView instances never match. The search walks attributes.children, not
        // the real view hierarchy, so only views recorded in those lists can be found.
        View target = null;

        if (current instanceof TemplateLayout) {
            if (StringUtils.equals(((TemplateLayout)current).getAttributes().tag, tag)) {
                target = current;
            } else {
                for (View childElement : ((TemplateLayout)current).getAttributes().children) {
                    View view = findViewByTag(childElement, tag);
                    if (view != null) {
                        target = view;
                        break;
                    }
                }
            }
        } else if (current instanceof TemplateView) {
            if (StringUtils.equals(((TemplateView)current).getAttributes().tag, tag)) {
                target = current;
            }
        }

        return target;
    }

    /**
     * 构建布局，主要用于根据给定的布局JSON字符串生成相应的视图结构。
     *
     * @return ViewGroup 返回构建完成的布局，如果创建失败则返回null。
     */
    public ViewGroup buildLayout() {
        TemplateLayout rootView = null; // 初始化根视图为null

        try {
            // 从布局JSON字符串中选择布局JSON对象
            JSONObject layoutOption = selectLayoutJson(context, layoutJson, fallbackJson);

            // A null layoutOption or a missing "content" key throws here. The catch below turns
            // that into a null return.
            JSONObject rootObj = layoutOption.getJSONObject("content");
            if (rootObj != null) {
                HashMap<String, Object> rootAttrsMap = new HashMap<>();

                JsonUtils.toMap(rootObj, rootAttrsMap);

                rootView = new TemplateLayout(context, rootAttrsMap);
            }

            if (rootView != null) {
                // The background view gets a null attribute map and is given its tag and zero
                // insets directly, since it has no JSON node.
                TemplateImageView backgroundView = new TemplateImageView(context, null);
                backgroundView.setBackgroundColor(Color.TRANSPARENT);
                backgroundView.getAttributes().tag = "AD_BG";
                backgroundView.getAttributes().right = 0;
                backgroundView.getAttributes().left = 0;
                backgroundView.getAttributes().bottom = 0;
                backgroundView.getAttributes().top = 0;
                // Index 0 puts it first in the drawing order, beneath every template child, and
                // MATCH_PARENT makes it cover the whole root.
                rootView.addView(backgroundView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // It must also go into the children list, or findViewByTag would never find
                // "AD_BG" and collectViews would leave background null. It is added after the
                // TemplateLayout constructor has run, so it is not added to the layout twice.
                rootView.getAttributes().children.add(backgroundView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("Exception when load layout with json string " + e);
            rootView = null;
        }

        return rootView;
    }

    /**
     * 缩放布局以适应给定的宽度和高度。
     *
     * @param rootView 要缩放的根视图。
     * @param width 目标宽度。
     * @param height 目标高度。
     * @return 返回缩放后的尺寸信息。
     */
    public Size scaleLayout(View rootView, int width, int height) {
        Size result; // 用于存储缩放后尺寸的变量

        try {
            // 从JSON数据中获取用于缩放的参考尺寸
            JSONObject layoutOption = selectLayoutJson(context, layoutJson, fallbackJson);
            // A missing refer_width or refer_height reads as 0.
            int referWidth = layoutOption.has("refer_width") ? layoutOption.getInt("refer_width") : 0;
            int referHeight = layoutOption.has("refer_height") ? layoutOption.getInt("refer_height") : 0;

            // 根据参考尺寸和目标尺寸计算缩放比例
            float scale = 1.0f;
            // If either reference side is 0, the product is 0 and scale stays 1.0.
            if (referWidth * referHeight != 0) {
                if (width > 0 && height > 0) {
                    // Both sides given: the smaller ratio is used, so the scaled layout fits
                    // inside the target. Example: reference 320x50 and target 640x200 give
                    // min(2.0, 4.0) = 2.0.
                    scale = Math.min((float) width / (float) referWidth, (float) height / (float) referHeight);
                } else if (width > 0) {
                    // Only width given: reference 320 and width 480 give scale 1.5. A height that
                    // is zero or negative is treated as unconstrained.
                    scale = (float) width / (float) referWidth;
                } else if (height > 0) {
                    scale = (float) height / (float) referHeight;
                }
            }

            // 如果根视图不为空且是TemplateLayout的实例，则应用缩放比例
            if (rootView != null && rootView instanceof TemplateLayout) {
                ((TemplateLayout)rootView).applyScale(scale);
            }

            // 根据缩放比例计算最终的宽度和高度
            result = new Size((int)(referWidth * scale), (int)(referHeight * scale));
        } catch (Exception e) {
            // Any failure, including a null layoutOption or a non-integer refer value, gives a 0x0
            // size.
            e.printStackTrace();
            LogUtils.warn("Exception when layout template view");
            result = new Size(0, 0);
        }

        return result;
    }

    /**
     * 收集布局的各个视图集合。
     * 通过遍历传入的根视图，收集并返回一个包含各种视图组件的集合对象。
     *
     * @param rootView 用于遍历并收集视图的根视图对象。
     * @return 返回一个包含收集到的各种视图组件的集合对象。如果根视图无效或不存在，则返回一个空的视图集合。
     */
    public TemplateLoader.ViewSet collectViews(View rootView) {
        // 初始化一个模板视图集合对象
        TemplateLoader.ViewSet ret = new TemplateLoader.ViewSet();

        // 当根视图存在时，开始遍历并收集视图
        if (rootView != null) {
            // 查找并获取标题视图
            View titleView = findSlot(rootView, TemplateScaler.TemplateSlot.Title);
            // Each slot is a separate full search from rootView. A slot with no tagged view leaves
            // its field null, and a root that is not a TemplateView yields an empty set.
            if (titleView != null && titleView instanceof TemplateView) {
                ret.title = (TemplateView) titleView;
            }

            // 查找并获取副标题视图
            View subTitleView = findSlot(rootView, TemplateScaler.TemplateSlot.SubTitle);
            if (subTitleView != null && subTitleView instanceof TemplateView) {
                ret.subTitle = (TemplateView) subTitleView;
            }

            // 查找并获取Logo图片视图
            View logoImageView = findSlot(rootView, TemplateScaler.TemplateSlot.LogoImage);
            if (logoImageView != null && logoImageView instanceof TemplateView) {
                ret.logoImage = (TemplateView) logoImageView;
            }

            // 查找并获取扩展图片视图
            View extImageView = findSlot(rootView, TemplateScaler.TemplateSlot.ExtImage);
            if (extImageView != null && extImageView instanceof TemplateView) {
                ret.extImage = (TemplateView) extImageView;
            }

            // 查找并获取内容视图
            View contentView = findSlot(rootView, TemplateScaler.TemplateSlot.Content);
            if (contentView != null && contentView instanceof TemplateView) {
                ret.content = (TemplateView) contentView;
            }

            // Found only because buildLayout added the "AD_BG" view to the root's children list.
            View backgroundView = findSlot(rootView, TemplateScaler.TemplateSlot.Background);
            if (backgroundView != null && backgroundView instanceof TemplateView) {
                ret.background = (TemplateView) backgroundView;
            }

            View defaultBackgroundView = findSlot(rootView, TemplateScaler.TemplateSlot.DefaultBackground);
            if (defaultBackgroundView != null && defaultBackgroundView instanceof TemplateView) {
                ret.defaultBackground = (TemplateView) defaultBackgroundView;
            }
        }

        // 返回收集到的视图集合
        return ret;
    }

    /**
     * 从字符串中选择一个布局的JSON对象
     * 这个方法主要用于处理不同版本或兼容性的布局JSON数据
     *
     * @param context 上下文对象
     * @param layoutJson 包含布局信息的JSON字符串
     * @param fallbackJson 若主布局JSON不可用时，使用的备选布局JSON字符串
     * @return 返回选中的布局JSON对象，解析失败时返回null
     */
    public JSONObject selectLayoutJson(Context context, String layoutJson, String fallbackJson) {
        JSONObject layoutOption = null;

        try {
            // Malformed JSON or a missing layout_version key throws and sends control to the
            // catch, which returns null.
            layoutOption = new JSONObject(layoutJson);

            // 仅支持版本1的布局
            int layoutVersion = layoutOption.getInt("layout_version");
            // This accepts only version 1. Example: version 2 with a compat version of 1 selects
            // the compat object; a compat version of 0 falls through to fallbackJson.
            if (layoutVersion < 1 || layoutVersion > 1) {
                // A missing "compat" key gives null, so fallbackJson is tried then.
                JSONObject compatJson = layoutOption.optJSONObject("compat");
                if (compatJson != null) {
                    // A compat object without layout_version throws here, so the method returns
                    // null without trying fallbackJson.
                    layoutVersion = compatJson.getInt("layout_version");
                    if (layoutVersion < 1 || layoutVersion > 1) {
                        compatJson = null;
                    }
                }

                if (compatJson != null) {
                    layoutOption = compatJson;
                } else {
                    // If fallbackJson does not parse, the catch below returns null.
                    layoutOption = new JSONObject(fallbackJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("Exception when find available layout from json string " + e);
            layoutOption = null;
        }

        return layoutOption;
    }

    /**
     * 视图集合类，用于存储和管理不同类型的视图。
     * 该类包含了多种视图组件，如标题、内容、图片等。
     */
    public static class ViewSet {
      /**
       * Any field whose slot collectViews did not find stays null, so callers must check each one
       * before use.
       */
      public TemplateView title; // 标题视图
      public TemplateView subTitle; // 子标题视图
      public TemplateView content; // 内容视图
      public TemplateView logoImage; // 标识图片视图
      public TemplateView extImage; // 额外图片视图
      public TemplateView background; // 背景视图
      public TemplateView defaultBackground; // 默认背景视图
    }
}
