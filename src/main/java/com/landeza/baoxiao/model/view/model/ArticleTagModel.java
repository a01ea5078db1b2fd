/*
 * Article tag with an int id and a name, bound from JSON with unknown keys ignored; an absent id
 * reads as 0.
 */
package com.landeza.baoxiao.model.view.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 文章 标签
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleTagModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
