/*
 * Contract for screens that send requests. The implementer holds the client and the request
 * handles, supplies headers, body and a handler per tag, and does the actual send in
 * executeHttpRequest, returning a handle to track.
 */
package com.landeza.baoxiao.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 旧网络请求接口：实现者给出客户端、请求头、请求体和按 tag 区分的回调，并自行发送请求
 */
public interface AsyncHttpInterface {

	List<RequestHandle> getRequestHandles();

	void addRequestHandle(RequestHandle handle);

	void setAsyncHttpClient(AsyncHttpClient client);

	AsyncHttpClient getAsyncHttpClient();

	Header[] getRequestHeaders();

	HttpEntity getRequestEntity();

	/**
	 * The same tag reaches this method and executeHttpRequest, so one screen can tell several
	 * requests apart.
	 */
	ResponseHandlerInterface getResponseHandler(String tag);

	String getDefaultURL();

	int getActivityTitle();

	RequestHandle executeHttpRequest(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler, String tag);
}
