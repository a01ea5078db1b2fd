/*
 * Article record for list display, filled from JSON by Jackson on top of ArticleModel's fields,
 * with unknown JSON properties ignored. Where the detail record keeps every item, this one keeps a
 * single ArticleItemModel, and it adds a list of hot comments. It also holds the author, vote
 * counts and weights, and three int flags. The boolean helpers compare the media code and flags
 * with public constants: media 1 is GIF, 2 is video, and a flag is set only when it equals 1.
 */
package com.landeza.baoxiao.model.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.landeza.baoxiao.model.view.model.ArticleItemModel;
import com.landeza.baoxiao.model.view.model.ArticleModel;

import java.io.Serializable;
import java.util.List;

/**
 * 文章 信息类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleView extends ArticleModel implements Serializable {
    private static final long serialVersionUID = -2469561063740092019L;
    /**
     * These constants are public, so code outside the class can compare mediaType and the flags
     * directly; their values match ArticleDetailView's private ones.
     */
    public static final int MEDIA_TYPE_GIF = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int YES = 1;
    public static final int NO = 0;


    /**
     * The three flags use 0 for no and 1 for yes; isLike, isUp and isDown treat any value other
     * than 1 as no.
     */
    private int bisLike;
    private int bisUp;
    private int bisDown;
    /**
     * 用户 UserView
     */
    private UserView userView;
    /**
     * 热门评论 List
     */
    private List<CommentTreeView> commentHotList;

    /**
     * 条目 Model
     */
    private ArticleItemModel itemView;
    /**
     * 文章 内 条目数量
     */
    private int itemCount;
    /**
     * Media Type , 1：Gif 2：Video
     */
    private int mediaType;
    /**
     * 点赞数
     */
    private int upNum;
    /**
     * 点赞权重
     */
    private int upWeight;
    /**
     * 踩数
     */
    private int downNum;
    /**
     * 踩权重
     */
    private int downWeight;


    /**
     * Each hot comment is a CommentTreeView, which can itself hold an ArticleView, so the two
     * types may nest within each other.
     */
    public List<CommentTreeView> getCommentHotList() {
        return commentHotList;
    }

    public void setCommentHotList(List<CommentTreeView> commentHotList) {
        this.commentHotList = commentHotList;
    }

    public UserView getUserView() {
        return userView;
    }

    public void setUserView(UserView userView) {
        this.userView = userView;
    }

    /**
     * Unlike ArticleDetailView's list, only one item is held here; it is null when the JSON had
     * none.
     */
    public ArticleItemModel getItemView() {
        return itemView;
    }

    public void setItemView(ArticleItemModel itemView) {
        this.itemView = itemView;
    }

    /**
     * itemCount can exceed the single item held here; it is not computed from itemView.
     */
    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getUpWeight() {
        return upWeight;
    }

    public void setUpWeight(int upWeight) {
        this.upWeight = upWeight;
    }

    public int getDownNum() {
        return downNum;
    }

    public void setDownNum(int downNum) {
        this.downNum = downNum;
    }

    public int getDownWeight() {
        return downWeight;
    }

    public void setDownWeight(int downWeight) {
        this.downWeight = downWeight;
    }


    public int getBisLike() {
        return bisLike;
    }

    public void setBisLike(int bisLike) {
        this.bisLike = bisLike;
    }

    public int getBisUp() {
        return bisUp;
    }

    public void setBisUp(int bisUp) {
        this.bisUp = bisUp;
    }

    public int getBisDown() {
        return bisDown;
    }

    public void setBisDown(int bisDown) {
        this.bisDown = bisDown;
    }


    /**
     * A code of 1 gives true, 2 makes isVideo true instead, and any other value, including the
     * default 0, makes both false.
     */
    public boolean isGif() {
        return getMediaType() == MEDIA_TYPE_GIF;
    }

    public boolean isVideo() {
        return getMediaType() == MEDIA_TYPE_VIDEO;
    }


    /**
     * For example, bisLike 1 gives true, while the default 0 or any other value gives false.
     */
    public boolean isLike() {
        return getBisLike() == YES;
    }


    public boolean isUp() {
        return getBisUp() == YES;
    }


    /**
     * isUp and isDown read separate fields, so both can be true if the data says so.
     */
    public boolean isDown() {
        return getBisDown() == YES;
    }

}
