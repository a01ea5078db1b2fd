package com.landeza.baoxiao.home.Configs;

/**
 * 常量主要放置首页内容分类
 */
public class Constants {

    /**
     * 最新 tab类型
     */
    public static final int TYPE_NEWEST = 3;
    /**
     * 视频 item类型
     */
    public static final int TYPE_VIDEO = 2;
    /**
     * 精选 item类型
     */
    public static final int TYPE_CHOICE = 0;
    /**
     * 美图 item类型
     */
    public static final int TYPE_PICTURE = 1;
    /**
     * 最热 tab类型
     */
    public static final int TYPE_HOTEST = 4;
    /**
     * channel tab类型
     */
    public static final int TYPE_CHANNEL = 5;
    /**
     * 标签 item类型
     */
    public static final int TYPE_TAG = 6;
    /**
     * 搜索 item类型
     */
    public static final int TYPE_SEARCH = 7;
    /**
     * 我的收藏 item类型
     */
    public static final int TYPE_FAVOURITE = 8;

    /**
     * 最新界面跨入最热界面条目类型
     */

    public static final int TYPE_CROSS = 9;
    /**
     *  向服务器请求数据每页大小
     */
    public static final int REQUEST_PAGE_SIZE = 20;
    /**
     * 公共数据的key
     */
    public static final String KEY_TITLE = "title";
    /**
     * Key names for values shared between screens; both are plain string keys, so sender and
     * receiver must use these same constants to match.
     */
    public static final String KEY_ARTICLE_TYPE = "articleType";



}
