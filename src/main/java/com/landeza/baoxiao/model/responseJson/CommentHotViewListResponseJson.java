/*
 * Response envelope whose data is one CommentHotNewView holding hot and new comments.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.CommentHotNewView;

/**
 * 热门及最新评论
 */
public class CommentHotViewListResponseJson extends ResponseJson<CommentHotNewView> {
	private static final long serialVersionUID = 1L;
}
