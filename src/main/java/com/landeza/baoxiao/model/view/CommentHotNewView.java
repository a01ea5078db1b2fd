/*
 * Pairs two lists of CommentTreeView filled from JSON by Jackson, with unknown properties ignored:
 * viewList, and viewHotList for the hot comments. The class only stores and returns the lists and
 * does not sort, merge or deduplicate them.
 */
package com.landeza.baoxiao.model.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 热门最新评论
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentHotNewView implements Serializable {
    private static final long serialVersionUID = 591066284793432149L;
    /**
     * Both fields are package-private and have no initializer, so either list stays null when its
     * JSON key is absent.
     */
    List<CommentTreeView> viewList;
    List<CommentTreeView> viewHotList;


    public List<CommentTreeView> getViewList() {
        return viewList;
    }

    public void setViewList(List<CommentTreeView> viewList) {
        this.viewList = viewList;
    }

    /**
     * Returns the stored list itself, so changes by a caller show up in this object.
     */
    public List<CommentTreeView> getViewHotList() {
        return viewHotList;
    }

    public void setViewHotList(List<CommentTreeView> viewHotList) {
        this.viewHotList = viewHotList;
    }

}
