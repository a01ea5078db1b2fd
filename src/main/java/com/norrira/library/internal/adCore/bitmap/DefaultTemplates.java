/*
 * Holds ad layout templates as JSON text in one map shared by all callers. Each entry is keyed by
 * a fixed default name or by the URL it was loaded from. The single instance from getInstance
 * fills the map with five built-in layouts, and getDefault picks one of them by AdType.
 * loadTemplate answers from the map when it can. On a miss it has the ResourceLoader fetch the
 * URL, caches any non-empty result under that URL, and hands the caller either that text or the
 * built-in layout for the type. A URL loaded once is later served from memory without fetching
 * again.
 */
package com.norrira.library.internal.adCore.bitmap;

import com.norrira.library.util.StringUtils;

import java.util.HashMap;

/**
 * Construction goes only through getInstance, because the constructor is private, so every caller
 * shares one map and one loader.
 */
public class DefaultTemplates {

    /**
     * Stays null until the first getInstance call builds the object; it is never reset afterwards.
     */
    private static DefaultTemplates instance = null;

    /**
     * Chooses which built-in layout getDefault returns. loadTemplate passes it through to the
     * fallback used when a URL fetch yields nothing.
     */
    public enum AdType {
        Banner,
        InterstitialFull,
        Interstitial,
        Native,
        Focus
    }

    /**
     * Built-in banner layout: a JSON tree whose root gives layout_version, build and a 640 by 100
     * reference size. Its content view nests child views under sub_views, placed by rules such as
     * align_parent_right, to_right and below that name sibling ids. Some children carry bind keys
     * such as AD_LOGO_IMG, AD_CONTENT and AD_TITLE.
     */
    private final String bannerTemplate = "{\"layout_version\":1,\"build\":1,\"refer_width\":640,\"refer_height\":100,\"description\":\"风格1\",\"content\":{\"type\":\"View\",\"description\":\"最外层视图\",\"id\":1000,\"background_color\":\"#FFFFFF\",\"sub_views\":[{\"type\":\"Image\",\"description\":\"右侧背景\",\"width\":212,\"height\":100,\"center_vertical\":true,\"align_parent_right\":true,\"bind\":\"AD_DEFAULT_BG\",\"scale\":\"scale_fill\",\"src\":\"DEFAULT_LEFT_TRIANGLE_ICON\"},{\"type\":\"Image\",\"description\":\"Logo图标\",\"id\":1001,\"width\":60,\"height\":60,\"center_vertical\":true,\"margin_left\":10,\"bind\":\"AD_LOGO_IMG\"},{\"type\":\"View\",\"description\":\"右侧下载图标\",\"id\":1002,\"width\":100,\"height\":36,\"align_parent_right\":true,\"align_parent_bottom\":true,\"margin_right\":15,\"margin_bottom\":14,\"background_color\":\"#4B8BE5\",\"bounds\":{\"color\":\"#BDBDBD\",\"radius\":18,\"width\":0},\"sub_views\":[{\"type\":\"Image\",\"description\":\"下载icon\",\"id\":1003,\"width\":20,\"height\":20,\"center_vertical\":true,\"margin_left\":12,\"src\":\"DEFAULT_DOWNLOAD_ARROWS_ICON\"},{\"type\":\"Label\",\"description\":\"立即查看\",\"id\":1004,\"text\":\"立即查看\",\"text_size\":14,\"text_center_vertical\":true,\"text_center_horizontal\":true,\"to_right\":1003,\"margin_left\":0,\"margin_right\":0,\"align_parent_right\":true,\"center_vertical\":true,\"width\":0,\"height\":0,\"text_color\":\"#FFFFFF\"}]},{\"type\":\"Label\",\"description\":\"广告语\",\"id\":1005,\"text_color\":\"#000000\",\"text_size\":22,\"text_single_line\":false,\"bind\":\"AD_CONTENT\",\"align_top\":1001,\"to_right\":1001,\"align_parent_right\":true,\"margin_left\":12,\"margin_right\":0,\"margin_top\":0},{\"type\":\"Label\",\"description\":\"广告标题\",\"id\":1006,\"text_color\":\"#000000\",\"text_size\":21,\"text_single_line\":true,\"bind\":\"AD_TITLE\",\"to_right\":1001,\"to_left\":1002,\"below\":1005,\"margin_left\":12,\"margin_right\":0,\"margin_top\":7},{\"type\":\"View\",\"description\":\"广告标识\",\"background_color\":\"#C3C3C3\",\"id\":1006,\"width\":92,\"height\":40,\"align_parent_right\":true,\"align_parent_top\":true,\"margin_right\":-46,\"margin_top\":-20,\"bounds\":{\"color\":\"#FFFFFF\",\"radius\":20,\"width\":0},\"sub_views\":[{\"type\":\"Label\",\"description\":\"广告标识文字\",\"id\":1007,\"text_color\":\"#FFFFFF\",\"text_center_vertical\":true,\"text_center_horizontal\":true,\"text\":\"广告\",\"text_size\":14,\"width\":46,\"height\":20,\"align_parent_left\":true,\"align_parent_bottom\":true}]}]}}";
    /**
     * Built-in interstitial layout with a 500 by 600 reference size. Three full-width sections are
     * chained by below: 1004 sits below 1001, and 1008 below 1004. Their heights of 300, 150 and
     * 150 add up to the reference height of 600.
     */
    private final String interstitialTemplate = "{\"layout_version\":1,\"build\":0,\"refer_width\":500,\"refer_height\":600,\"content\":{\"type\":\"View\",\"description\":\"最外层\",\"id\":1000,\"background_color\":\"#FFFFFF\",\"sub_views\":[{\"type\":\"View\",\"description\":\"默认背景\",\"bind\":\"AD_DEFAULT_BG\",\"align_parent_left\":true,\"align_parent_right\":true,\"align_parent_top\":true,\"align_parent_bottom\":true,\"sub_views\":[{\"type\":\"Image\",\"description\":\"默认左侧背景图\",\"width\":155,\"height\":0,\"align_parent_top\":true,\"align_parent_left\":true,\"margin_top\":-40,\"margin_left\":0,\"src\":\"DEFAULT_RIGHT_TRIANGLE_ICON\"},{\"type\":\"Image\",\"description\":\"默认右侧背景图\",\"width\":155,\"height\":0,\"align_parent_right\":true,\"center_vertical\":true,\"margin_right\":0,\"src\":\"DEFAULT_LEFT_TRIANGLE_ICON\"}]},{\"type\":\"View\",\"description\":\"上半部分\",\"id\":1001,\"width\":500,\"height\":300,\"align_parent_top\":true,\"center_horizontal\":true,\"margin_top\":0,\"sub_views\":[{\"type\":\"Image\",\"description\":\"Logo图标\",\"id\":1002,\"width\":80,\"height\":80,\"center_vertical\":true,\"center_horizontal\":true,\"bind\":\"AD_LOGO_IMG\"},{\"type\":\"Label\",\"description\":\"标题\",\"id\":1003,\"center_horizontal\":true,\"below\":1002,\"margin_top\":22,\"width\":500,\"height\":0,\"text_center_horizontal\":true,\"text_single_line\":true,\"text_size\":25,\"text_color\":\"#000000\",\"bind\":\"AD_TITLE\"}]},{\"type\":\"View\",\"description\":\"中部分\",\"id\":1004,\"width\":500,\"height\":150,\"margin_top\":0,\"center_horizontal\":true,\"below\":1001,\"sub_views\":[{\"type\":\"View\",\"description\":\"查看按钮\",\"id\":1005,\"width\":140,\"height\":36,\"center_horizontal\":true,\"center_vertical\":true,\"background_color\":\"#4B8BE5\",\"bounds\":{\"color\":\"#4B8BE5\",\"radius\":18,\"width\":0},\"sub_views\":[{\"type\":\"Image\",\"description\":\"查看按钮-图标\",\"id\":1006,\"width\":20,\"height\":20,\"center_vertical\":true,\"margin_left\":18,\"src\":\"DEFAULT_DOWNLOAD_ARROWS_ICON\"},{\"type\":\"Label\",\"description\":\"查看按钮-文字\",\"id\":1007,\"text\":\"立即查看\",\"text_color\":\"#FFFFFF\",\"text_size\":16,\"text_center_vertical\":true,\"text_center_horizontal\":true,\"to_right\":1006,\"margin_left\":0,\"margin_right\":0,\"align_parent_right\":true,\"center_vertical\":true,\"width\":0,\"height\":0}]}]},{\"type\":\"View\",\"description\":\"下部分\",\"id\":1008,\"width\":500,\"height\":150,\"margin_top\":0,\"center_horizontal\":true,\"below\":1004,\"sub_views\":[{\"type\":\"Label\",\"description\":\"广告语\",\"id\":1009,\"text_color\":\"#6A6A6A\",\"text_size\":23,\"text_center_vertical\":true,\"text_center_horizontal\":true,\"text_single_line\":false,\"width\":500,\"height\":0,\"center_horizontal\":true,\"center_vertical\":true,\"bind\":\"AD_CONTENT\"},{\"type\":\"View\",\"description\":\"横线\",\"width\":0,\"height\":1,\"align_parent_top\":true,\"align_parent_left\":true,\"align_parent_right\":true,\"background_color\":\"#F6F6F6\"}]}]}}";
    /**
     * Built-in full-screen interstitial layout with a 750 by 1334 reference size, split into top
     * and bottom halves of 667 each (667 + 667 = 1334). In the bottom half a 1-high view, 1009, is
     * centered. The content label sits above it and the button below it, each 58 away, so the pair
     * stays centered around the midline.
     */
    private final String interstitialFullTemplate = "{\"layout_version\":\"1\",\"build\":0,\"refer_width\":750,\"refer_height\":1334,\"content\":{\"type\":\"View\",\"description\":\"最外层\",\"id\":1000,\"background_color\":\"#FFFFFF\",\"sub_views\":[{\"type\":\"View\",\"description\":\"默认背景\",\"bind\":\"AD_DEFAULT_BG\",\"align_parent_left\":true,\"align_parent_right\":true,\"align_parent_top\":true,\"align_parent_bottom\":true,\"sub_views\":[{\"type\":\"Image\",\"description\":\"默认左侧背景图\",\"width\":180,\"height\":0,\"align_parent_top\":true,\"align_parent_left\":true,\"margin_top\":230,\"margin_left\":0,\"src\":\"DEFAULT_RIGHT_TRIANGLE_ICON\"},{\"type\":\"Image\",\"description\":\"默认右侧背景图\",\"width\":180,\"height\":0,\"align_parent_bottom\":true,\"align_parent_right\":true,\"margin_bottom\":230,\"margin_right\":0,\"src\":\"DEFAULT_LEFT_TRIANGLE_ICON\"}]},{\"type\":\"View\",\"description\":\"上半部分\",\"id\":1001,\"width\":750,\"height\":667,\"align_parent_top\":true,\"center_horizontal\":true,\"sub_views\":[{\"type\":\"Image\",\"description\":\"图标\",\"id\":1002,\"width\":130,\"height\":130,\"center_vertical\":true,\"center_horizontal\":true,\"bind\":\"AD_LOGO_IMG\"},{\"type\":\"Label\",\"description\":\"标题\",\"id\":1003,\"center_horizontal\":true,\"below\":1002,\"margin_top\":60,\"width\":750,\"height\":0,\"text_center_horizontal\":true,\"text_single_line\":true,\"text_size\":40,\"text_color\":\"#000000\",\"bind\":\"AD_TITLE\"}]},{\"type\":\"View\",\"description\":\"下部分\",\"id\":1008,\"width\":750,\"height\":667,\"margin_bottom\":0,\"center_horizontal\":true,\"align_parent_bottom\":true,\"sub_views\":[{\"type\":\"View\",\"description\":\"居中基准线\",\"id\":1009,\"width\":750,\"height\":1,\"center_horizontal\":true,\"center_vertical\":true},{\"type\":\"Label\",\"description\":\"广告语\",\"id\":1010,\"above\":1009,\"width\":700,\"height\":0,\"margin_bottom\":58,\"center_horizontal\":true,\"text_single_line\":false,\"text_center_vertical\":true,\"text_center_horizontal\":true,\"text_size\":36,\"text_color\":\"#9F9F9F\",\"bind\":\"AD_CONTENT\"},{\"type\":\"View\",\"description\":\"查看按钮\",\"id\":1011,\"width\":225,\"height\":62,\"below\":1009,\"margin_top\":58,\"center_horizontal\":true,\"background_color\":\"#4B8BE5\",\"bounds\":{\"color\":\"#4B8BE5\",\"radius\":31,\"width\":0},\"sub_views\":[{\"type\":\"Image\",\"description\":\"查看按钮-图标\",\"id\":1012,\"width\":38,\"height\":38,\"center_vertical\":true,\"margin_left\":28,\"src\":\"DEFAULT_DOWNLOAD_ARROWS_ICON\"},{\"type\":\"Label\",\"description\":\"立即查看\",\"id\":1013,\"text\":\"立即查看\",\"text_color\":\"#FFFFFF\",\"text_size\":28,\"text_center_vertical\":true,\"text_center_horizontal\":true,\"to_right\":1012,\"align_parent_right\":true,\"center_vertical\":true,\"margin_left\":0,\"margin_right\":0,\"width\":0,\"height\":0}]}]},{\"type\":\"View\",\"description\":\"广告标识\",\"background_color\":\"#CCCCCC\",\"id\":1014,\"width\":156,\"height\":72,\"align_parent_left\":true,\"align_parent_top\":true,\"margin_left\":-78,\"margin_top\":-36,\"bounds\":{\"color\":\"#CCCCCC\",\"radius\":36,\"width\":0},\"sub_views\":[{\"type\":\"Label\",\"description\":\"广告标识文字\",\"id\":1015,\"text_color\":\"#FFFFFF\",\"text_center_vertical\":true,\"text_center_horizontal\":true,\"text\":\"广告\",\"text_size\":21,\"width\":78,\"height\":36,\"align_parent_right\":true,\"align_parent_bottom\":true}]}]}}";
    private final String verticalTemplate = "{\"layout_version\":1,\"build\":0,\"refer_width\":750,\"refer_height\":1334,\"content\":{\"type\":\"View\",\"description\":\"最外层\",\"id\":1000,\"background_color\":\"#EBF0F6\",\"sub_views\":[{\"type\":\"View\",\"description\":\"Logo标题外框\",\"id\":1001,\"width\":320,\"height\":640,\"margin_top\":220,\"center_horizontal\":true,\"background_color\":\"#FFFFFF\",\"bounds\":{\"color\":\"#EDEDED\",\"width\":1}},{\"type\":\"View\",\"description\":\"Logo标题内框\",\"id\":1002,\"width\":290,\"height\":610,\"margin_top\":235,\"center_horizontal\":true,\"background_color\":\"#F2F5F9\",\"bounds\":{\"color\":\"#EDEDED\",\"width\":1}},{\"type\":\"Image\",\"description\":\"ICON图标\",\"id\":1003,\"width\":115,\"height\":115,\"margin_top\":262,\"center_horizontal\":true,\"bind\":\"AD_LOGO_IMG\"},{\"type\":\"View\",\"description\":\"标题区域\",\"id\":1004,\"width\":290,\"height\":455,\"center_horizontal\":true,\"align_bottom\":1002,\"margin_bottom\":0,\"sub_views\":[{\"type\":\"VerticalLabel\",\"description\":\"标题\",\"id\":1005,\"text_color\":\"#000000\",\"center_horizontal\":true,\"center_vertical\":true,\"text_size\":32,\"bind\":\"AD_TITLE\"},{\"type\":\"Label\",\"description\":\"左侧竖线\",\"id\":1006,\"background_color\":\"#D2D2D2\",\"width\":1,\"align_top\":1005,\"align_bottom\":1005,\"to_left\":1005,\"margin_right\":20,\"margin_top\":0,\"margin_bottom\":0},{\"type\":\"Label\",\"description\":\"右侧竖线\",\"id\":1007,\"background_color\":\"#D2D2D2\",\"width\":1,\"align_top\":1005,\"align_bottom\":1005,\"to_right\":1005,\"margin_left\":20,\"margin_top\":0,\"margin_bottom\":0}]},{\"type\":\"View\",\"description\":\"底部广告语和查看按钮\",\"id\":1008,\"align_parent_bottom\":true,\"align_parent_right\":true,\"align_parent_left\":true,\"height\":350,\"sub_views\":[{\"type\":\"Label\",\"description\":\"广告语\",\"id\":1009,\"align_parent_top\":true,\"center_horizontal\":true,\"width\":540,\"text_single_line\":false,\"text_center_horizontal\":true,\"text_color\":\"#000000\",\"bind\":\"AD_CONTENT\"},{\"type\":\"View\",\"description\":\"查看按钮\",\"id\":1010,\"width\":225,\"height\":62,\"below\":1009,\"margin_top\":65,\"center_horizontal\":true,\"background_color\":\"#4B8BE5\",\"bounds\":{\"color\":\"#4B8BE5\",\"radius\":31,\"width\":0},\"sub_views\":[{\"type\":\"Image\",\"description\":\"查看按钮-图标\",\"id\":1011,\"width\":38,\"height\":38,\"center_vertical\":true,\"margin_left\":28,\"src\":\"DEFAULT_DOWNLOAD_ARROWS_ICON\"},{\"type\":\"Label\",\"description\":\"立即查看\",\"id\":1012,\"text\":\"立即查看\",\"text_color\":\"#FFFFFF\",\"text_size\":28,\"text_center_vertical\":true,\"text_center_horizontal\":true,\"to_right\":1011,\"align_parent_right\":true,\"center_vertical\":true,\"margin_left\":0,\"margin_right\":0,\"width\":0,\"height\":0}]}]}]}}";
    /**
     * Built-in focus layout with a 750 by 320 reference size. A 106-high region is pinned to the
     * bottom, and region 1006 spans from the top down to it via above, leaving 320 - 106 = 214 for
     * the image and titles. Besides title and content it binds AD_EXT_IMG and AD_SUBTITLE.
     */
    private final String focusTemplate = "{\"layout_version\":1,\"build\":2,\"refer_width\":750,\"refer_height\":320,\"content\":{\"type\":\"View\",\"description\":\"最外层\",\"id\":1000,\"background_color\":\"#FFFFFF\",\"sub_views\":[{\"type\":\"View\",\"description\":\"默认背景\",\"bind\":\"AD_DEFAULT_BG\",\"margin_left\":0,\"margin_bottom\":0,\"margin_right\":0,\"margin_top\":0,\"sub_views\":[{\"type\":\"Image\",\"description\":\"默认左侧背景图\",\"width\":120,\"height\":0,\"align_parent_top\":true,\"align_parent_left\":true,\"margin_top\":0,\"margin_left\":0,\"src\":\"DEFAULT_RIGHT_TRIANGLE_ICON\"},{\"type\":\"Image\",\"description\":\"默认右侧背景图\",\"width\":120,\"height\":0,\"align_parent_bottom\":true,\"align_parent_right\":true,\"margin_bottom\":0,\"margin_right\":0,\"src\":\"DEFAULT_LEFT_TRIANGLE_ICON\"}]},{\"type\":\"View\",\"description\":\"下部分区域-1/3\",\"id\":1001,\"height\":106,\"margin_left\":0,\"margin_right\":0,\"align_parent_bottom\":true,\"sub_views\":[{\"type\":\"View\",\"description\":\"立即查看\",\"id\":1002,\"width\":125,\"height\":36,\"align_parent_top\":true,\"align_parent_right\":true,\"margin_right\":25,\"background_color\":\"#4B8BE5\",\"bounds\":{\"color\":\"#4B8BE5\",\"radius\":18,\"width\":0},\"sub_views\":[{\"type\":\"Image\",\"description\":\"立即查看-图标\",\"id\":1003,\"width\":25,\"height\":25,\"center_vertical\":true,\"margin_left\":7,\"src\":\"DEFAULT_DOWNLOAD_ARROWS_ICON\"},{\"type\":\"Label\",\"description\":\"立即查看-文字\",\"id\":1004,\"width\":0,\"height\":0,\"center_vertical\":true,\"to_right\":1003,\"margin_left\":0,\"margin_right\":0,\"text_single_line\":true,\"text_center_vertical\":true,\"text_center_horizontal\":true,\"align_parent_right\":true,\"text\":\"立即查看\",\"text_size\":16,\"text_color\":\"#FFFFFF\"}]},{\"type\":\"Label\",\"description\":\"广告语\",\"id\":1005,\"width\":0,\"height\":0,\"align_parent_top\":true,\"align_parent_left\":true,\"to_left\":1002,\"margin_left\":30,\"margin_right\":10,\"text_single_line\":false,\"text_size\":26,\"text_color\":\"#666666\",\"bind\":\"AD_CONTENT\"}]},{\"type\":\"View\",\"description\":\"上部分区域-2/3\",\"id\":1006,\"above\":1001,\"align_parent_top\":true,\"width\":0,\"height\":0,\"margin_left\":0,\"margin_right\":0,\"margin_top\":0,\"margin_bottom\":0,\"sub_views\":[{\"type\":\"Image\",\"description\":\"创意图\",\"id\":1007,\"width\":266,\"height\":150,\"center_vertical\":true,\"margin_left\":30,\"bind\":\"AD_EXT_IMG\"},{\"type\":\"Label\",\"description\":\"标题\",\"id\":1008,\"height\":68,\"to_right\":1007,\"align_top\":1007,\"margin_right\":0,\"margin_left\":25,\"margin_top\":0,\"text_single_line\":true,\"text_center_vertical\":true,\"text_size\":30,\"text_color\":\"#000000\",\"bind\":\"AD_TITLE\"},{\"type\":\"Label\",\"description\":\"副标题\",\"id\":1009,\"to_right\":1007,\"align_bottom\":1007,\"margin_right\":0,\"margin_left\":25,\"margin_bottom\":10,\"text_single_line\":false,\"text_size\":28,\"text_color\":\"#000000\",\"bind\":\"AD_SUBTITLE\"}]}]}}";
    /**
     * Built-in native layout with a 750 by 240 reference size. Both sections are 710 wide with 20
     * margins on each side, so 20 + 710 + 20 = 750 fills the reference width. The lower section
     * places the subtitle and title to the right of image 1004.
     */
    private final String nativeTemplate = "{\"layout_version\":1,\"build\":1,\"refer_width\":750,\"refer_height\":240,\"content\":{\"type\":\"View\",\"description\":\"最外层\",\"id\":1000,\"background_color\":\"#FFFFFF\",\"sub_views\":[{\"type\":\"View\",\"description\":\"上部分\",\"id\":1001,\"width\":710,\"height\":0,\"margin_left\":20,\"margin_right\":20,\"margin_top\":0,\"sub_views\":[{\"type\":\"Label\",\"description\":\"广告语\",\"id\":1002,\"text_size\":32,\"text_color\":\"#000000\",\"width\":710,\"height\":0,\"margin_left\":0,\"margin_top\":15,\"margin_right\":0,\"margin_bottom\":5,\"bind\":\"AD_CONTENT\"}]},{\"type\":\"View\",\"description\":\"下部分\",\"id\":1003,\"width\":710,\"height\":0,\"margin_left\":20,\"margin_right\":20,\"margin_bottom\":0,\"margin_top\":0,\"below\":1001,\"sub_views\":[{\"type\":\"View\",\"description\":\"下部分内容区域\",\"width\":710,\"height\":0,\"margin_left\":0,\"margin_right\":0,\"center_vertical\":true,\"margin_top\":15,\"margin_bottom\":15,\"sub_views\":[{\"type\":\"Image\",\"description\":\"创意图\",\"id\":1004,\"width\":220,\"height\":123,\"margin_left\":0,\"margin_top\":0,\"margin_bottom\":0,\"bind\":\"AD_EXT_IMG\"},{\"type\":\"Label\",\"description\":\"副标题\",\"id\":1005,\"text_size\":28,\"text_color\":\"#4D4D4D\",\"bind\":\"AD_SUBTITLE\",\"text_single_line\":false,\"to_right\":1004,\"align_parent_top\":true,\"align_parent_right\":true,\"margin_left\":30,\"margin_right\":10,\"margin_top\":0},{\"type\":\"Label\",\"id\":1007,\"text\":\"广告\",\"text_color\":\"#666666\",\"background_color\":\"#00000000\",\"text_size\":20,\"text_center_vertical\":true,\"text_center_horizontal\":true,\"width\":56,\"height\":32,\"align_parent_bottom\":true,\"align_parent_right\":true,\"margin_right\":0,\"margin_bottom\":0,\"bounds\":{\"color\":\"#B4B4B4\",\"radius\":8,\"width\":1}},{\"type\":\"Label\",\"description\":\"标题\",\"id\":1006,\"text_size\":26,\"text_color\":\"#000000\",\"bind\":\"AD_TITLE\",\"text_single_line\":true,\"to_right\":1004,\"to_left\":1007,\"align_parent_bottom\":true,\"margin_left\":30,\"margin_right\":10,\"margin_bottom\":0}]}]}]}}";

    /**
     * Values are raw JSON text. Keys are either the fixed names from registerDefaults or URLs
     * given to loadTemplate, and both kinds live in the same key space.
     */
    private HashMap<String, String> templates = new HashMap<>();
    /**
     * Fetches a URL's bytes when loadTemplate finds no usable cached entry. It is created once,
     * together with the instance.
     */
    private com.norrira.library.internal.loader.ResourceLoader loader;

    /**
     * Builds the loader and registers the built-in layouts before getInstance hands out the
     * object, so getDefault can answer on the first call.
     */
    private DefaultTemplates() {
        loader = new com.norrira.library.internal.loader.ResourceLoader();
        registerDefaults();
    }

    /**
     * Synchronized so that two threads making the first call cannot both see null and each build
     * an instance. Every later call returns the object created first.
     */
    public static synchronized DefaultTemplates getInstance() {
        if (instance == null) {
            instance = new DefaultTemplates();
        }

        return instance;
    }

    /**
     * Stores template under name and overwrites any earlier entry with that name. If
     * StringUtils.isEmpty rejects either argument, the map is left unchanged.
     */
    private void putTemplate(String template, String name) {
        if (StringUtils.isEmpty(template) || StringUtils.isEmpty(name)) {
            return;
        }

        templates.put(name, template);
    }

    /**
     * Registers the built-in layouts under fixed names. getDefault reads them back by these exact
     * strings, so renaming one here requires the same change in its case label.
     */
    private void registerDefaults() {
        putTemplate(bannerTemplate, "default_banner");
        putTemplate(interstitialTemplate, "default_interstitial");
        putTemplate(interstitialFullTemplate, "default_interstitialfull");
        putTemplate(nativeTemplate, "default_native");
        putTemplate(focusTemplate, "default_focus");
    }

    /**
     * Maps each AdType to its registered name and returns the stored JSON. Example: Focus reads
     * the entry under default_focus, which registerDefaults filled with focusTemplate. A null type
     * throws NullPointerException, as Java does when switching on a null enum.
     */
    public String getDefault(AdType type) {
        String template;
        switch (type) {
            case Banner:
                template = templates.get("default_banner");
                break;
            case Interstitial:
                template = templates.get("default_interstitial");
                break;
            case InterstitialFull:
                template = templates.get("default_interstitialfull");
                break;
            case Native:
                template = templates.get("default_native");
                break;
            case Focus:
                template = templates.get("default_focus");
                break;
            // Leaves null for any AdType constant that has no case above; loadTemplate then passes
            // that null on to its callback.
            default:
                template = null;
        }

        return template;
    }

    /**
     * Looks up the map by url and returns text cached by an earlier load or a registered default
     * with that key, or null when there is none.
     */
    public String getTemplate(String url, AdType type) {
        return templates.get(url);
    }

    /**
     * Receives the text chosen by loadTemplate. It is called either before loadTemplate returns,
     * on a cache hit, or from inside the ResourceLoader callback, on a miss.
     */
    public interface TemplateCallback {
        void onLoaded(String template);
    }

    /**
     * Delivers a template for url to callback by one of two paths. A cached entry that passes the
     * emptiness check is handed back at once, without touching the loader. Otherwise the loader
     * fetches url, and its callback picks between the fetched text and the default for type.
     * Example: the first call for a URL whose fetch returns bytes caches them, so a second call
     * with the same URL is answered from the map.
     */
    public void loadTemplate(final String url, final AdType type, final TemplateCallback callback) {
        // Without a callback there is nowhere to deliver a result, so neither the cache nor the
        // loader is consulted.
        if (callback == null) {
            return;
        }

        String template = getTemplate(url, type);
        // Anything StringUtils.isEmpty rejects, including a missing entry, counts as a miss and
        // leads to a fetch.
        if (!StringUtils.isEmpty(template)) {
            callback.onLoaded(template);
            return;
        }

        // url, type and callback are final so this anonymous class can capture them. The class
        // also reads and writes the shared map through the enclosing instance.
        loader.load(url, new com.norrira.library.internal.loader.ResourceLoader.Callback() {
            // Example: a Banner request whose fetch returns zero bytes ends with the
            // default_banner JSON, and the map stays unchanged.
            @Override
            public void onLoaded(byte[] bytes) {
                // Falls back to the built-in template when nothing was loaded
                String template = getDefault(type);
                // A null or empty result keeps the built-in template for this ad type. Only
                // non-empty bytes replace it.
                if (bytes != null && bytes.length > 0) {
                    // Decodes with the platform default charset, because the String(byte[])
                    // constructor is given none.
                    String content = new String(bytes);
                    // Caches the fetched text under url so that later calls for the same URL hit
                    // the map, overwriting any earlier entry for it. If putTemplate stores
                    // nothing, the re-read below still runs and returns whatever the map already
                    // held for url, and that value replaces the default.
                    putTemplate(content, url);

                    // The template is re-read from the map rather than taken from content.
                    template = getTemplate(url, type);
                }

                // The callback can receive null when the type has no default.
                callback.onLoaded(template);
            }
        });
    }
}
