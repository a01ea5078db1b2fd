/*
 * Article category bound from JSON with an int id, a display name and a color string. Callers must
 * check color before parsing it, since it may be missing.
 */
package com.landeza.baoxiao.model.view.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 文章 类型
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleTypeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    /**
     * 背景色 "#RRGGBB"，可为空
     */
    private String color;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

}
