/*
 * Base for screens that send requests through one shared AsyncHttpClient. httpRequest gathers the
 * client, the headers, the body and the subclass's handler for the tag, then passes them to the
 * subclass's executeHttpRequest, and keeps the returned handle in a per-screen list. There are no
 * headers and the body is null unless a subclass overrides them. The class also gives a loading
 * dialog built on first use, a short toast, and log helpers for headers, status codes, errors and
 * response text.
 */
package com.landeza.baoxiao.activity;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.landeza.baoxiao.http.AsyncHttpInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 使用旧网络接口的 Activity 基类：子类给出 getResponseHandler(tag) 和 executeHttpRequest，
 * 通过 httpRequest(url, tag) 发起请求
 */
public abstract class AsyncHttpBaseActivity extends BaseActivity implements AsyncHttpInterface {

	/**
	 * Static, so every instance of every subclass shares one client; setAsyncHttpClient replaces
	 * it for all of them, not just for the caller.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	private ProgressDialog loadingDialog;

	@Override
	public List<RequestHandle> getRequestHandles() {
		return requestHandles;
	}

	@Override
	public void addRequestHandle(RequestHandle handle) {
		// A null handle, such as when executeHttpRequest sends nothing, is dropped, so the list
		// holds only real requests.
		if (handle != null) {
			requestHandles.add(handle);
		}
	}

	@Override
	public void setAsyncHttpClient(AsyncHttpClient client) {
		asyncHttpClient = client;
	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	@Override
	public Header[] getRequestHeaders() {
		return new Header[0];
	}

	@Override
	public HttpEntity getRequestEntity() {
		return null;
	}

	/** tag 交给子类区分回调和请求方式，可为 null */
	public void httpRequest(String URL, String tag) {
		// The handler for tag is fetched before executeHttpRequest runs, so getResponseHandler
		// must already handle that tag, including a null one.
		addRequestHandle(executeHttpRequest(getAsyncHttpClient(), URL,
				getRequestHeaders(), getRequestEntity(),
				getResponseHandler(tag), tag));
	}

	protected void showLoadingDialog() {
		// Built once on first use and reused after that; calling show on a dialog that is already
		// showing only keeps it up.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		loadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected final void debugHeaders(String TAG, Header[] headers) {
		if (headers != null) {
			for (Header h : headers) {
				Log.d(TAG, h.getName() + " : " + h.getValue());
			}
		}
	}

	protected final void debugStatusCode(String TAG, int statusCode) {
		Log.d(TAG, "Return Status Code: " + statusCode);
	}

	protected final void debugThrowable(String TAG, Throwable t) {
		if (t != null) {
			Log.e(TAG, "AsyncHttpClient returned error", t);
		}
	}

	protected final void debugResponse(String TAG, String response) {
		if (response != null) {
			Log.d(TAG, "Response data:");
			Log.d(TAG, response);
		}
	}
}
