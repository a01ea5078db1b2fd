/*
 * Common article fields bound from JSON, extended by the list and detail views. The counts arrive
 * as strings, each paired with a weight string for comments, likes and shares. Showing count plus
 * weight needs both parsed as numbers, because joining the strings would concatenate them: likeNum
 * "3" and likeWeight "10" must give 13, not "310". Only id, title, url, picture, userId and the
 * three counts have setters; weights, publicTime and clickNum stay as bound.
 */
package com.landeza.baoxiao.model.view.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 文章 基本信息（ArticleView、ArticleDetailView 的父类）
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    /**
     * 文章页面 URL（分享用）
     */
    private String url;
    private String mainPicPath;
    private String userId;
    /**
     * 发布时间，毫秒数字符串
     */
    private String publicTime;
    /**
     * 评论、喜欢、分享的数量及权重（显示为两者之和），数字字符串
     */
    private String commentNum;
    private String commentWeight;
    private String likeNum;
    private String likeWeight;
    private String shareNum;
    private String shareWeight;
    /**
     * 播放次数
     */
    private int clickNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMainPicPath() {
        return mainPicPath;
    }

    public void setMainPicPath(String mainPicPath) {
        this.mainPicPath = mainPicPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCommentWeight() {
        return commentWeight;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getLikeWeight() {
        return likeWeight;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getShareWeight() {
        return shareWeight;
    }

    public int getClickNum() {
        return clickNum;
    }

}
