/*
 * Turns a timestamp, given as digits or as yyyy-MM-dd HH:mm:ss, into Chinese relative-time text.
 * Also parses yyyy-MM-dd strings into dates.
 */
package com.landeza.baoxiao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相对时间与日期解析
 */
public class DateFormatUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 距现在的相对时间：刚刚、N分钟前、N小时前、N天前，30 天以上为 yyyy-MM-dd。
	 * createTime 为毫秒数字串或 yyyy-MM-dd HH:mm:ss，无法解析时原样返回
	 */
	public static String fromToday(String createTime) {
		long time;
		// Input made only of digits is read as epoch milliseconds. A value too large for a long
		// throws NumberFormatException.
		if (createTime.matches("\\d+")) {
			time = Long.parseLong(createTime);
		} else {
			try {
				time = new SimpleDateFormat(AbDateUtil.dateFormatYMDHMS).parse(createTime).getTime();
			} catch (ParseException e) {
				return createTime;
			}
		}
		long diff = System.currentTimeMillis() - time;
		// A future time gives a negative diff, which lands in 刚刚.
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Division truncates: a diff of 119 seconds gives 1分钟前, and 40 days falls through to
			// the yyyy-MM-dd date.
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return AbDateUtil.getStringByFormat(time, AbDateUtil.dateFormatYMD);
	}

	/** 解析 yyyy-MM-dd，无法解析时为 null */
	public static Date strToDate(String str) {
		try {
			return new SimpleDateFormat(AbDateUtil.dateFormatYMD).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}
