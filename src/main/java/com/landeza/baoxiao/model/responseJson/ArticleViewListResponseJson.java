/*
 * Response envelope whose data is a list of ArticleView, with code, result and message inherited.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.ArticleView;

import java.util.List;

/**
 * 文章列表
 */
public class ArticleViewListResponseJson extends ResponseJson<List<ArticleView>> {
	private static final long serialVersionUID = 1L;
}
