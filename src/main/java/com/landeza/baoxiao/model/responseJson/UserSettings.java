/*
 * Settings object bound from JSON through the getbRefuseReplyMsg getter; when the key is absent
 * the int stays at its default of 0.
 */
package com.landeza.baoxiao.model.responseJson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 用户设置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSettings implements Serializable {
	private static final long serialVersionUID = 1L;
	// 是否拒收评论回复消息 0：接收 1：拒收
	private int bRefuseReplyMsg;

	public int getbRefuseReplyMsg() {
		return bRefuseReplyMsg;
	}
}
