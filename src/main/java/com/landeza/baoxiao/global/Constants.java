/*
 * Gathers fixed app-wide values: list page sizes, keys for locally saved user data, Intent extra
 * names, activity result codes, app identifiers and a few flags. Its private constructor means it
 * is used only through its static members.
 */
package com.landeza.baoxiao.global;

@SuppressWarnings("all")
public final class Constants {

    /**
     * Page sizes are kept as Strings, so callers use them as text rather than as numbers.
     */
    public final static String xListPageSize = "20";
    public final static String shareListPageSize = "20";

    public final static int refreshLoadMoreTime = 500;

    public static final int googleCartTime = 10;

    /**
     * 本地数据保存Key定义
     */
    public static final String response_flag_success = "true";
    public static final String user_nick_name_key = "user_nick_name";
    public static final String user_head_url_key = "user_head_url";
    public static final String userId_key = "user_id";
    public static final String login_status_key = "login_status";
    public static final String current_area_key = "current_area";



    /**
     * Intent Extra Key定义
     */
    public static class Extra {
        public static final String USERHEAD = "com.rtsrc.trafficphoto.USERHEAD";
        public static final String USERID = "com.rtsrc.trafficphoto.USERID";
        public static final String USERNAME = "com.rtsrc.trafficphoto.USERNAME";
        public static final String IMAGES = "com.rtsrc.trafficphoto.IMAGES";
        public static final String IMAGE_POSITION = "com.rtsrc.trafficphoto.IMAGE_POSITION";
        public static final String IMAGEBASEPATH = "com.rtsrc.trafficphoto.IMAGEBASEPATH";
        public static final String SHAREITEM = "com.rtsrc.trafficphoto.SHAREITEM";
    }

    /**
     * Result Code定义
     */
    public static class ResultCode {
        /**
         * The two result codes differ, which lets a result handler tell which flow returned.
         */
        public static final int MindRegist = 301;
        public static final int WeixinLogin = 401;
    }


    /**
     * 配置
     */
    public static class Config {
        /**
         * As a static final false, any branch guarded by this flag is a compile-time constant that
         * javac can drop.
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    /**
     * 新浪appkey
     */
    public static final String APP_KEY_SINA = "YOUR_SINA_APP_KEY";

    /**
     * 微信appid
     */
    public static final String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";

    public static final String access_token = "access_token";

    public static final String traffic_photo_path = "trafficphoto";


    public static final int THUMB_SIZE = 150;

    /**
     * Private, so the class cannot be instantiated.
     */
    private Constants() {
    }

    public static final boolean DEBUG = true;
}
