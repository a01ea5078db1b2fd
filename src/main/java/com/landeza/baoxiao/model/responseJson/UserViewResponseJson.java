/*
 * Fixes ResponseJson's type parameter to UserView, so a parsed answer's getData() yields the user.
 */
package com.landeza.baoxiao.model.responseJson;

import com.landeza.baoxiao.model.view.UserView;

/**
 * 用户信息
 */
public class UserViewResponseJson extends ResponseJson<UserView> {
	private static final long serialVersionUID = 1L;
}
