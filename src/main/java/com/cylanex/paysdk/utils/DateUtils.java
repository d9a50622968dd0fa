/*
 * Formats Unix times given in seconds as date strings in the device's default time zone.
 */
package com.cylanex.paysdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * 将10位数秒单位的时间转为自定义格式的时间
     */
	public static String stringToDate(long time, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// Seconds are scaled to milliseconds for Date, so 86400 becomes 86,400,000 ms, one day
		// after the epoch.
		Date d = new Date(time *1000);
		return sdf.format(d);
	}

	/**
	 * 将10位数秒单位的时间转为yyyy-MM-dd格式
	 */
	public static String timeMillisToYMD(long time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(time * 1000);

		return sdf.format(d);

	}
}
