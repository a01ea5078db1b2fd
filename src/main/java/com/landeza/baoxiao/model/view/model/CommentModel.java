/*
 * Shared comment fields bound from JSON and read-only after binding. targetId links a comment back
 * to its article's id. createTime is kept as the raw string the server sent.
 */
package com.landeza.baoxiao.model.view.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 评论 基本信息（CommentView、CommentTreeView 的父类）
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String content;
    private String createTime;
    /**
     * 所评论文章的 id
     */
    private String targetId;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTargetId() {
        return targetId;
    }

}
