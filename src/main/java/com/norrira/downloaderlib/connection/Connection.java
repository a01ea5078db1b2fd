/*
 * Abstracts one request-response exchange: set request headers, connect, then read the status,
 * response headers and body stream.
 */
package com.norrira.downloaderlib.connection;

import java.io.IOException;
import java.io.InputStream;

public interface Connection {

    InputStream openStream() throws IOException;

    String getHeader(String name);

    void addHeader(String name, String value);

    void connect() throws IOException;

    /**
     * 获取响应码，0 或 -1表示状态不明确或未初始化。
     */
    int getResponseCode() throws IOException;
}
