/*
 * Detailed article record, filled from JSON by Jackson on top of ArticleModel's fields, with
 * unknown JSON properties ignored. It adds the author's UserView, the full list of article items,
 * an item count, vote counts and weights, and three int flags. The boolean helpers turn the int
 * codes into answers by comparing them with private constants. Media type 1 means GIF and 2 means
 * video, and each flag counts as set only when it equals 1.
 */
package com.landeza.baoxiao.model.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.landeza.baoxiao.model.view.model.ArticleItemModel;
import com.landeza.baoxiao.model.view.model.ArticleModel;

import java.io.Serializable;
import java.util.List;

/**
 * 文章 详细信息类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleDetailView extends ArticleModel implements Serializable {
    private static final long serialVersionUID = 1935042793862390909L;
    /**
     * These media codes match ArticleView's public constants but are private here, so callers must
     * use isGif and isVideo.
     */
    private static final int MEDIA_TYPE_GIF = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * The is* helpers compare only against YES, so 0 or any unexpected code reads as false.
     */
    private static final int YES = 1;
    private static final int NO = 0;
    // 0：否 1：是
    private int bisLike;
    // 0：否 1：是
    private int bisUp;
    // 0：否 1：是
    private int bisDown;

    /**
     * 用户 UserView
     */
    private UserView userView;
    /**
     * 条目 Model List
     */
    private List<ArticleItemModel> itemViewList;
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


    public UserView getUserView() {
        return userView;
    }

    public void setUserView(UserView userView) {
        this.userView = userView;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the JSON omitted the field.
     */
    public List<ArticleItemModel> getItemViewList() {
        return itemViewList;
    }

    public void setItemViewList(List<ArticleItemModel> itemViewList) {
        this.itemViewList = itemViewList;
    }

    /**
     * itemCount is stored on its own and is not derived from itemViewList; nothing here keeps the
     * two equal.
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

    /**
     * The weight is a separate value from upNum, and no method in this class combines them.
     */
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
     * Goes through the getter, so a subclass overriding getMediaType changes the result. A code of
     * 1 gives true here, 2 makes isVideo true, and any other value makes both false.
     */
    public boolean isGif() {
        return getMediaType() == MEDIA_TYPE_GIF;
    }

    public boolean isVideo() {
        return getMediaType() == MEDIA_TYPE_VIDEO;
    }


    /**
     * For example, bisLike 1 gives true, while 0, 2 or -1 all give false.
     */
    public boolean isLike() {
        return getBisLike() == YES;
    }


    public boolean isUp() {
        return getBisUp() == YES;
    }


    /**
     * isUp and isDown read independent fields, so nothing stops both from being true at once.
     */
    public boolean isDown() {
        return getBisDown() == YES;
    }

}
