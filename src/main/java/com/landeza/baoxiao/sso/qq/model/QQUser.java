/*
 * QQ user info bound by Jackson, keeping only the message, nickname, gender and an avatar URL; the
 * field names mirror the JSON keys, underscore included.
 */
package com.landeza.baoxiao.sso.qq.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * QQ 用户信息（get_user_info 的返回）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QQUser {
	private String msg;
	private String nickname;
	private String gender;// 男、女
	private String figureurl_2;// 100x100 头像

	public String getMsg() {
		return msg;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getFigureurl_2() {
		return figureurl_2;
	}
}
