/*
 * Generic envelope shared by most responses: Jackson fills code, result, message and data, and
 * each subclass fixes T so that data is bound to a concrete type.
 */
package com.landeza.baoxiao.model.responseJson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 接口返回的公共结构：code（"0" 成功）、result（"true" 成功）、message 及 data。
 * 子类只确定 data 的类型；Jackson 通过 getter 找到字段并直接写入。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ResponseJson<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There are no setters, so each field name must match its getter's property name for Jackson
	 * to fill it.
	 */
	private String code;
	private String result;
	private String message;
	private T data;

	public String getCode() {
		return code;
	}
	public String getResult() {
		return result;
	}
	public String getMessage() {
		return message;
	}
	public T getData() {
		return data;
	}
}
