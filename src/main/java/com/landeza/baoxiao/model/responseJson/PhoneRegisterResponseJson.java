/*
 * Response envelope whose data is a plain String rather than an object.
 */
package com.landeza.baoxiao.model.responseJson;

/**
 * 短信验证码等手机号请求的返回，data 为提示文字
 */
public class PhoneRegisterResponseJson extends ResponseJson<String> {
	private static final long serialVersionUID = 1L;
}
