/*
 * Response envelope whose data is a list of SupportView, with code, result and message inherited.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.SupportView;

import java.util.List;

/**
 * 支持列表
 */
public class SupportViewListResponseJson extends ResponseJson<List<SupportView>> {
	private static final long serialVersionUID = 1L;
}
