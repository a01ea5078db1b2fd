/*
 * Response envelope whose data is a list of ArticleTagModel, bound by Jackson through the
 * inherited fields.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.model.ArticleTagModel;

import java.util.List;

/**
 * 文章标签列表
 */
public class ArticleTagListResponseJson extends ResponseJson<List<ArticleTagModel>> {
	private static final long serialVersionUID = 1L;
}
