/*
 * Holder of the server token and numeric user id that BaseSSOImpl fills before calling onLogin.
 */
package com.landeza.baoxiao.sso.model;

/**
 * 第三方登录后服务端发的 token 和用户 id
 */
public class UserTokenModel {
	private String token;
	private Integer userId;

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
