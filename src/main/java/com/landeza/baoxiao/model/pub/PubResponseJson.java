/*
 * Response wrapper whose data is typed as String.
 */
package com.landeza.baoxiao.model.pub;

import com.landeza.baoxiao.model.responseJson.ResponseJson;

/**
 * 通用返回，data 为字符串（提示文字、图片地址等）；也用来读取出错时的返回内容。
 */
public class PubResponseJson extends ResponseJson<String> {
	/**
	 * A fixed version id, so serialized instances don't depend on a compiler-computed value.
	 */
	private static final long serialVersionUID = 1L;
}
