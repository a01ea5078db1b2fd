/*
 * Pairs the inherited code with a UserSettings data object; data is set only by JSON binding, and
 * the inherited Parcel methods carry only the code.
 */
package com.landeza.baoxiao.model.responseJson;

/**
 * 用户设置（userextend/getExtend.html、updateExtend.html）的返回
 */
public class UserSettingsResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private UserSettings data;

	public UserSettings getData() {
		return data;
	}
}
