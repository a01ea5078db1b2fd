/*
 * A user comment built on CommentModel and filled from JSON by Jackson, which ignores unknown
 * properties. Instead of holding a list of children, it points up to a single parent CommentView,
 * so replies form a chain that ends where parentView is null. It also carries the support count
 * and flag as strings, the author and the related article.
 */
package com.landeza.baoxiao.model.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.landeza.baoxiao.model.view.model.CommentModel;

import java.io.Serializable;

/**
 * 用户评论 详细信息类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentView extends CommentModel implements Serializable {

    private static final long serialVersionUID = 506865110831536002L;
    /**
     * Both support fields are strings that default to empty, not null; any numeric or boolean
     * meaning is left to callers.
     */
    private String supportCount = "";
    private String bisSupport = "";

    /**
     * Links upward to the comment being replied to; following it repeatedly ends at a comment
     * whose parentView is null.
     */
    private CommentView parentView;
    /**
     * 用户 UserView
     */
    private UserView userView;
    /**
     * 文章信息
     */
    private ArticleView articleView;


    public String getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    public String getBisSupport() {
        return bisSupport;
    }

    public void setBisSupport(String bisSupport) {
        this.bisSupport = bisSupport;
    }

    /**
     * Returns the stored object itself; a top-level comment gives null here.
     */
    public CommentView getParentView() {
        return parentView;
    }

    public void setParentView(CommentView parentView) {
        this.parentView = parentView;
    }

    public UserView getUserView() {
        return userView;
    }

    public void setUserView(UserView userView) {
        this.userView = userView;
    }

    /**
     * The ArticleView may itself carry hot comments as CommentTreeView, a different type from this
     * one.
     */
    public ArticleView getArticleView() {
        return articleView;
    }

    public void setArticleView(ArticleView articleView) {
        this.articleView = articleView;
    }

}
