/*
 * Two callbacks; only the connect one carries the endpoint address.
 */
package com.landeza.baoxiao.service;

/**
 * 网络连接状态改变监听
 */

public interface OnNetStatusChangeListener {
    /**
     * Gets the endpoint's IP text and port number.
     */
    void onConnectioned(String ip,int port);
    void onDisConnection();
}
