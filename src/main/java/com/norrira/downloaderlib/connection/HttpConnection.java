/*
 * Implements Connection on top of java.net.URLConnection. The constructor only opens the
 * URLConnection object and applies the options; no network traffic happens until connect,
 * openStream, getResponseCode or getHeader is called. Headers added through addHeader must
 * therefore be set before any of those calls. ConnectionOptions is a builder whose unset values
 * leave the URLConnection defaults in place.
 */
package com.norrira.downloaderlib.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * HTTP connection 封装 HTTP 连接处理流程，目前采用 URLConnection 的实现。
 */
public class HttpConnection implements Connection {
    /**
     * Created once in the constructor and used by every method; it is an HttpURLConnection only
     * for http and https urls.
     */
    protected URLConnection connection;

    public HttpConnection(String urlStr, ConnectionOptions connectionOptions) throws IOException {
        this(new URL(urlStr), connectionOptions);
    }

    public HttpConnection(URL url, ConnectionOptions connectionOptions) throws IOException {
        // A proxy in the options is used for this one connection; otherwise the default proxy
        // selection of URL.openConnection applies.
        if (connectionOptions != null && connectionOptions.proxy != null) {
            this.connection = url.openConnection(connectionOptions.proxy);

        } else {
            this.connection = url.openConnection();
        }

        // Null options, or a timeout never set on them, keep the URLConnection default timeout.
        if (connectionOptions != null) {
            if (connectionOptions.readTimeout != null) {
                connection.setReadTimeout(connectionOptions.readTimeout);
            }

            if (connectionOptions.connectTimeout != null) {
                connection.setConnectTimeout(connectionOptions.connectTimeout);
            }
        }
    }

    /**
     * @brief 打开输入流。
     */
    @Override
    public InputStream openStream() throws IOException {
        // getInputStream connects implicitly if connect was not called, and throws IOException for
        // HTTP error statuses.
        return connection.getInputStream();
    }

    /**
     * @brief 获取头部的值。
     */
    @Override
    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    /**
     * 添加头部信息。
     */
    @Override
    public void addHeader(String name, String value) {
        // URLConnection throws IllegalStateException if a request property is added after the
        // connection is made, so call this before connect or openStream.
        connection.addRequestProperty(name, value);
    }

    /**
     * @brief 建立连接，连接建立后响应头部会包含状态码等信息。
     */
    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    /**
     * 获取响应码，0 或 -1表示状态不明确或未初始化。
     */
    @Override
    public int getResponseCode() throws IOException {
        // For http and https this sends the request if needed and returns the status, or -1 if the
        // response is not valid HTTP; for other schemes such as file, 0 is returned.
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }

        return 0;
    }

    /**
     * Each with method sets one value and returns the same instance, so calls can be chained.
     */
    public static class ConnectionOptions {
        private Proxy proxy;

        /**
         * The timeouts are boxed so that null can mean "not set", distinct from 0, which
         * URLConnection treats as an infinite timeout.
         */
        private Integer readTimeout;

        private Integer connectTimeout;

        public ConnectionOptions withReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;

            return this;
        }

        public ConnectionOptions withConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;

            return this;
        }
    }
}
