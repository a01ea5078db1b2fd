/*
 * Stored record of one app-lifecycle event awaiting report. It holds the app, one of ten event
 * types, times, session and user, plus report status, foreground duration and a count. isValid
 * requires five string fields to be set.
 */
package com.norrira.library.models.store;

import com.norrira.library.models.BaseJsonModel;

/**
 * 持久化事件上报存储模型
 */
public class Event extends BaseJsonModel
{
    /**
     * event type
     */
    public final static int EventType_FOREGROUND_1_3 = 1;
    /**
     * Values 1 to 8 are the foreground buckets named by their bounds in ascending order; 9 is
     * background and 10 is terminate.
     */
    public final static int EventType_FOREGROUND_3_10 = 2;
    public final static int EventType_FOREGROUND_10_30 = 3;
    public final static int EventType_FOREGROUND_30_60 = 4;
    public final static int EventType_FOREGROUND_60_180 = 5;
    public final static int EventType_FOREGROUND_180_600 = 6;
    public final static int EventType_FOREGROUND_600_1800 = 7;
    public final static int EventType_FOREGROUND_1800_FOREVER = 8;
    public final static int EventType_BACKGROUND = 9;
    public final static int EventType_TERMINATE = 10;

    /**
     * report status
     */
    public final static int STATUS_NOT_REPORTED = 1;
    /**
     * Only two report states are defined here.
     */
    public final static int STATUS_REPORTING = 2;

    /**
     * 主键
     */
    public String primaryId;

    /**
     * 包名
     */
    public String appid;

    /**
     * eventType
     */
    public int eventType;

    /**
     * 更新时间
     */
    public String updateAt;

    /**
     * 前台开始时间
     */
    public String foregroundBeginAt;

    /**
     * session
     */
    public String session;

    /**
     * 用户标示
     */
    public String userIdentifier;

    /**
     * 事件的上报状态
     */
    public int reportStatus;

    /**
     * 前台持续时间
     */
    public int foregroundDuration;

    /**
     * 事件数目
     */
    public int count;

    /**
     * required
     */
    public boolean isValid()
    {
        // The int fields are not checked, since they default to 0 and cannot be null; an event
        // with eventType 0 still passes.
        return primaryId != null && updateAt != null && foregroundBeginAt != null && session != null && appid != null;
    }
}
