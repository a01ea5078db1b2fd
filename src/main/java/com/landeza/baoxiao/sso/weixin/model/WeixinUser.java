/*
 * WeChat user info bound by Jackson, keeping only nickname, sex code and avatar URL; unknown keys
 * are ignored.
 */
package com.landeza.baoxiao.sso.weixin.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 微信用户信息（sns/userinfo 的返回）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeixinUser {
	private String nickname;
	private String sex;// 0 未知 1 男 2 女
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
