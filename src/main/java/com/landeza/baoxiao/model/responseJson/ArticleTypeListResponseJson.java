/*
 * Response envelope whose data is a list of ArticleTypeModel, bound by Jackson through the
 * inherited fields.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.model.ArticleTypeModel;

import java.util.List;

/**
 * 文章类型列表
 */
public class ArticleTypeListResponseJson extends ResponseJson<List<ArticleTypeModel>> {
	private static final long serialVersionUID = 1L;
}
