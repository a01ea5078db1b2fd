/*
 * Fixes ResponseJson's type parameter to VersionView, so JSON deserializers bind the data field to
 * it.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.VersionView;

/**
 * Android 版本信息
 */
public class VersionViewResponseJson extends ResponseJson<VersionView> {
	private static final long serialVersionUID = 1L;
}
