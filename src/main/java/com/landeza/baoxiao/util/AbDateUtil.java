/*
 * Formats millisecond times with the pattern constants below and counts whole calendar years
 * between two instants, taking one off when the later instant's month and day come before the
 * earlier one's.
 */
package com.landeza.baoxiao.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class AbDateUtil {

	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormatYMD = "yyyy-MM-dd";
	public static final String dateFormatYMDChinese = "yyyy年MM月dd日";

	/** 毫秒时间按格式输出 */
	public static String getStringByFormat(long milliseconds, String format) {
		// A new SimpleDateFormat is made on every call because that class keeps mutable state; it
		// uses the default time zone and locale.
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}

	/** 当前时间按格式输出 */
	public static String getCurrentDate(String format) {
		return getStringByFormat(System.currentTimeMillis(), format);
	}

	/** 两个毫秒时间之间的整年数（如 now 与生日之间的周岁） */
	public static int getOffectYears(long date1, long date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(date2);
		int years = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
		// 今年的这一天还没到则少算一年
		if (c1.get(Calendar.MONTH) < c2.get(Calendar.MONTH) || c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DAY_OF_MONTH) < c2.get(Calendar.DAY_OF_MONTH)) {
			// Example: the years differ by 24, the months match and day 1 is before day 2, so the
			// result is 23. If date1 is before date2, the result is zero or negative.
			years--;
		}
		return years;
	}
}
