/*
 * Tests strings for null or whitespace-only content, and stamps the current time through
 * AbDateUtil.
 */
package com.landeza.baoxiao.util;

/**
 * 字符串工具
 */
public class AbStrUtil {

	/** null 或只有空白时为 true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 当前时间（yyyy-MM-dd HH:mm:ss），用作列表的刷新时间 */
	public static String formatDate() {
		return AbDateUtil.getCurrentDate(AbDateUtil.dateFormatYMDHMS);
	}
}
