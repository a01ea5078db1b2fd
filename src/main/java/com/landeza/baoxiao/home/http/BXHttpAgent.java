/*
 * Sends form POSTs for the newer API through one static client shared by all callers.
 */
package com.landeza.baoxiao.home.http;

import com.landeza.baoxiao.http.RequestURL;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 新接口的请求入口：表单 POST 到 根地址 + 相对路径
 */
public class BXHttpAgent {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String relativePath, RequestParams params, ResponseHandlerInterface handler) {
        // The base URL already ends with '/', so relativePath must not start with one, e.g.
        // "comment/save.html".
        client.post(RequestURL.getBaseUrl() + relativePath, params, handler);
    }
}
