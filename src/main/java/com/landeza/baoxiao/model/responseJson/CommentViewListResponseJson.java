/*
 * Response envelope whose data is a list of CommentView, with code, result and message inherited.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.CommentView;

import java.util.List;

/**
 * 评论列表
 */
public class CommentViewListResponseJson extends ResponseJson<List<CommentView>> {
	private static final long serialVersionUID = 1L;
}
