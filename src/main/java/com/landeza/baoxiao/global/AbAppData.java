package com.landeza.baoxiao.global;

/**
 * <p>Title: AbAppData</p>
 * <p>Description: 应用数据存储对象</p>
 */
public class AbAppData {

    //是否开启调试
    public static boolean DEBUG = false;

    //监测模式是否已经开启
    public static boolean mMonitorOpened = false;

    /**
     * 开始记录日志的时间
     */
    public static long startLogTimeInMillis = 0;


}
