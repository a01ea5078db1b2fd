/*
 * Holds one shared String key whose value equals its own name.
 */
package com.landeza.baoxiao.global;

public class ACacheConstants {

    public static final String notification_articleId = "notification_articleId";
}
