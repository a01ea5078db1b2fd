/*
 * Serializable base with no fields of its own beyond the serialVersionUID.
 */
package com.landeza.baoxiao.model.view.model;

import java.io.Serializable;

/**
 * 支持人 基类（SupportView 的父类）
 *
 */
public class SupportUserModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
