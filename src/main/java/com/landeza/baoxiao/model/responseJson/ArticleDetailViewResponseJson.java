/*
 * Response envelope whose data is a single ArticleDetailView, with code, result and message
 * inherited.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.ArticleDetailView;

/**
 * 文章详情
 */
public class ArticleDetailViewResponseJson extends ResponseJson<ArticleDetailView> {
	private static final long serialVersionUID = 1L;
}
