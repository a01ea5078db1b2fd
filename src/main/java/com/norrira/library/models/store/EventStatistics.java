/*
 * Aggregated statistics with a creation time, a foreground start time and a duration. They include
 * one counter per Event type constant, matched by name, running from the shortest foreground
 * bucket through background to terminate.
 */
package com.norrira.library.models.store;

import com.norrira.library.models.BaseJsonModel;

/**
 * 统计数据
 */
public class EventStatistics extends BaseJsonModel
{
    /**
     * 主键
     */
    public String primaryId;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 前台开始时间
     */
    public String foregroundBeginAt;

    public int foreground13Count;
    public int foreground310Count;
    public int foreground1030Count;
    public int foreground3060Count;
    public int foreground60180Count;
    public int foreground180600Count;
    public int foreground6001800Count;
    public int foreground1800ForeverCount;
    public int backgroundCount;
    public int terminateCount;

    /**
     * 持续时间
     */
    public int foregroundDuration;
}
