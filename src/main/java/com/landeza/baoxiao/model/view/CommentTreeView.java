/*
 * A user comment built on CommentModel and filled from JSON by Jackson, which ignores unknown
 * properties. The node list holds child comments of the same type, so one instance can root a
 * whole reply tree. It also carries the support count and support flag as strings, the author, and
 * the article the comment belongs to.
 */
package com.landeza.baoxiao.model.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.landeza.baoxiao.model.view.model.CommentModel;

import java.io.Serializable;
import java.util.List;

/**
 * 用户评论 详细信息类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentTreeView extends CommentModel implements Serializable {

    /**
     * This is the same value as CommentView's; each class checks only its own UID, so the shared
     * number has no effect across the two classes.
     */
    private static final long serialVersionUID = 506865110831536002L;
    /**
     * Both support fields are kept as strings and default to empty rather than null; callers must
     * parse any number or flag from them.
     */
    private String supportCount = "";
    private String bisSupport = "";


    /**
     * 树形结构
     */
    private List<CommentTreeView> node;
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
     * These are the child comments. Null and an empty list both mean a leaf, so code walking the
     * tree must check for both, and recursion goes as deep as the replies nest.
     */
    public List<CommentTreeView> getNode() {
        return node;
    }

    public void setNode(List<CommentTreeView> node) {
        this.node = node;
    }

    public UserView getUserView() {
        return userView;
    }

    public void setUserView(UserView userView) {
        this.userView = userView;
    }

    /**
     * The article's own hot-comment list can contain further CommentTreeView objects, so walking
     * both links may revisit data.
     */
    public ArticleView getArticleView() {
        return articleView;
    }

    public void setArticleView(ArticleView articleView) {
        this.articleView = articleView;
    }

}
