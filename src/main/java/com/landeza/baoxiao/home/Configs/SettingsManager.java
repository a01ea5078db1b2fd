/*
 * Reads and writes the app's user settings and one-time flags as key/value preferences, with each
 * getter and setter pair sharing one key constant from this class. Every method is static and goes
 * through SettingUtils with the BXApplication instance, so the application object must exist
 * before any call. Each getter passes a default that is returned until the matching setter has
 * stored a value. Tips and night mode start off, while Wi-Fi auto load, barrage, first launch,
 * first main entry, the traffic dialog and comment push start on. The stored cache time and
 * isShouldShow together decide when the article list is refreshed.
 */
package com.landeza.baoxiao.home.Configs;

import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.utils.SettingUtils;
import com.orhanobut.logger.Logger;

/**
 * 系统设置
 */
public class SettingsManager {

    /**
     * 导航提示
     */
    public static final String KEY_SHOW_NAVI_TIPS = "tips_navigation";
    /**
     * 点赞和收藏提示
     */
    public static final String KEY_SHOW_ACTION_TIPS = "tips_action";
    /**
     * 评论提示
     */
    public static final String KEY_SHOW_COMMENT_TIPS = "tips_comment";
    /**
     * 评论item提示
     */
    public static final String KEY_SHOW_COMMENT_ITEM_TIPS = "tips_comment_item";
    /**
     * wifi自动加载（图片）
     */
    public static final String KEY_WIFI_AUTO_LOAD = "wifi_auto_load";

    /**
     * 弹幕开关
     */
    public static final String KEY_BARRAGE = "barrage";

    /**
     * 夜间模式
     */
    public static final String KEY_DAY_NIGHT = "day_night_mode";
    /**
     * 是否是第一次启动
     */
    public static final String KEY_FIRST_LAUNCH = "first_launch";
    /**
     * 是否第一次进入主页
     */
    public static final String KEY_FIRST_ENTRY_MAIN = "first_entry_main";
    /**
     * 数据缓存时间
     */
    public static final String KEY_CACHE_DATE = "cache_time";

    /**
     * 是否显示免流量提示框
     */
    public static final String KEY_SHOW_TRAFFIC_DIALOG = "show_traffic_dialog";

    /**
     * 接收评论推送
     */
    public static final String KEY_RECEIVE_COMMENT = "receive_comment";

    /**
     * 是否显示首页，新功能导航提示
     */
    public static boolean isShowNaviTips() {
        // Defaults to false, so the navigation tip stays hidden until setShowNaviTips(true) has
        // been stored.
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_SHOW_NAVI_TIPS, false);
    }

    /**
     * Writes under the same key that isShowNaviTips reads; every other setter here follows this
     * pattern with its own key.
     */
    public static void setShowNaviTips(boolean isShow) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_SHOW_NAVI_TIPS, isShow);
    }

    /**
     * 点赞，评论，收藏提示
     * @return
     */
    public static boolean isShowActionTips() {
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_SHOW_ACTION_TIPS, false);
    }

    public static void setShowActionTips(boolean isShow) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_SHOW_ACTION_TIPS, isShow);
    }


    /**
     * 是否显示评论新功能提示
     */
    public static boolean isShowCommentTips() {
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_SHOW_COMMENT_TIPS, false);
    }

    public static void setShowCommentTips(boolean isShow) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_SHOW_COMMENT_TIPS, isShow);
    }


    /**
     * 是否显示评论item点击提示
     */
    public static boolean isShowCommentItemTips() {
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_SHOW_COMMENT_ITEM_TIPS, false);
    }

    public static void setShowCommentItemTips(boolean isShow) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_SHOW_COMMENT_ITEM_TIPS, isShow);
    }

    /**
     * WiFi环境图片是否直接显示
     * @return
     */
    public static boolean isWiFiAutoLoad() {
        // Defaults to true, so images load directly on Wi-Fi unless the user has stored false.
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_WIFI_AUTO_LOAD, true);
    }

    public static void setWifiAutoLoad(boolean autoLoad) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_WIFI_AUTO_LOAD, autoLoad);
    }


    /**
     * 是否是夜间模式
     * @return
     */
    public static boolean isNightMode() {
        // False by default, which means day mode until setNightMode(true) has been stored.
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_DAY_NIGHT, false);
    }

    public static void setNightMode(boolean nightMode) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_DAY_NIGHT,
                nightMode);
    }


    /**
     * 弹幕开关
     * @return
     */
    public static boolean isBarrageOn() {
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_BARRAGE, true);
    }

    public static void setBarrage(boolean barrageOn) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_BARRAGE,
                barrageOn);
    }


    /**
     * 是否是第一次启动
     * @return
     */
    public static boolean isFirstLaunch() {
        // Defaults to true on a fresh install and reads true until setFirstLaunch(false) is
        // written.
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(boolean isFirst) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_FIRST_LAUNCH,
                isFirst);
    }

    /**
     * 是否是第一次进入主页
     * @return
     */
    public static boolean isFirstEntryMain() {
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_FIRST_ENTRY_MAIN, true);
    }
    public static void setFirstEntryMain(boolean isFirst) {
        SettingUtils.setEditor(BXApplication.getInstance(), KEY_FIRST_ENTRY_MAIN,
                isFirst);
    }

    /**
     * 获取缓存数据存储时间
     * @return
     */
    public static long getCacheTime() {
        // Defaults to 0L when no cache time has been stored, which isShouldShow treats as a very
        // old cache.
        return (long) SettingUtils.getSharedPreferences(BXApplication
                .getInstance(), KEY_CACHE_DATE, 0L);
    }

    /**
     * Should hold a System.currentTimeMillis() value, since isShouldShow subtracts it from the
     * current time in milliseconds.
     */
    public static void setCacheTime(long time) {
        SettingUtils.setEditor(BXApplication.getInstance(),
                KEY_CACHE_DATE, time);
    }

    /**
     * 判断是否更新文章列表,距上次缓存超过三天则更新
     * @return
     */
    public static boolean isShouldShow() {
        long time = System.currentTimeMillis();
        long cacheTime = getCacheTime();
        // The difference is in milliseconds. With no stored cache time it equals the current epoch
        // time, so a refresh is due.
        long diff = time - cacheTime;
        Logger.d("cache %s","-->diff:"+diff);
        // The threshold is 3*24*60*60*1000 = 259,200,000 ms, and the 1000L makes the product a
        // long. A cache written 2 days ago gives about 172,800,000 and returns false. One written
        // 4 days ago gives 345,600,000 and returns true. Exactly three days also returns false,
        // because the test is strictly greater than.
        return diff > 3*24 * 60 * 60* 1000L;
    }

    /**
     * .是否显示免流量提示框
     *
     * @return
     */
    public static boolean shouldShowTrafficDialog() {
        // Defaults to true, so the traffic dialog shows until setShowTrafficDialog(false) has been
        // stored.
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_SHOW_TRAFFIC_DIALOG, true);
    }

    public static void setShowTrafficDialog(boolean show) {
        SettingUtils.setEditor(BXApplication.getInstance(),
                KEY_SHOW_TRAFFIC_DIALOG, show);
    }

    /**
     * 接收评论推送
     * @return
     */
    public static boolean receiveCommentMessage(){
        // Comment push defaults to on. This stores only the local flag; the server switch is sent
        // separately through getSettingsParams.
        return SettingUtils.getSharedPreferences(
                BXApplication.getInstance(), KEY_RECEIVE_COMMENT, true);
    }

    public static void setReceiveCommentMessage(boolean receive) {
        SettingUtils.setEditor(BXApplication.getInstance(),
                KEY_RECEIVE_COMMENT, receive);
    }

}
