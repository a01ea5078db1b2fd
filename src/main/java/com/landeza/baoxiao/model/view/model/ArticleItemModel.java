/*
 * One media entry of an article, bound from JSON, with client-side state added on top. mediaType
 * decides the kind through isGif and isVideo. Any value other than 1 or 2 makes both return false.
 * Freshly bound items start not downloaded, at progress 0 and unplayed, unless the JSON happens to
 * carry those keys.
 */
package com.landeza.baoxiao.model.view.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 文章 条目（一张图片、GIF 或视频）
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both constants are compared with mediaType; 0, the default when the key is absent, matches
     * neither.
     */
    private static final int MEDIA_TYPE_GIF = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * GIF 或 mp4 的 URL
     */
    private String gifPath;
    /**
     * 静态图（封面）URL
     */
    private String picPath;
    /**
     * 宽高，数字字符串
     */
    private String width;
    private String height;
    /**
     * Media Type , 1：Gif 2：Video
     */
    private int mediaType;
    /**
     * 视频时长
     */
    private String playTime;
    private String content;

    // 以下为客户端状态，服务器不返回
    // 是否正在下载或已下载
    private boolean downloaded;
    /**
     * This class has no setter for it, so it stays 0 unless the JSON carries a currentProgress
     * key.
     */
    private int currentProgress;
    // 视频播放位置，-1：未播放
    private int playPosition = -1;

    public String getGifPath() {
        return gifPath;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getContent() {
        return content;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isGif() {
        return mediaType == MEDIA_TYPE_GIF;
    }

    public boolean isVideo() {
        return mediaType == MEDIA_TYPE_VIDEO;
    }

}
