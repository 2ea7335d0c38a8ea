/*
 * Returns the current time as a Date, or as text in a given pattern.
 */
package com.sf.framework.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <pre>
 * 功能说明：日期工具
 * </pre>
 */
public class DateUtil {

	/** 当前时间 */
	public static Date getNow() {
		return new Date();
	}

	/** 按格式取得当前日期字符串，如yyyy-MM-dd */
	public static String getCurrDateStr(String pattern) {
		// A new SimpleDateFormat is made per call, so no formatter is shared between threads; an
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(getNow());
	}
}
