/*
 * Formats times and turns "HH:mm" schedule strings into today's moment, always in one fixed zone.
 */
package cn.net.braleno.itv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式化与节目时间解析。节目单、预约和标签上的日期都按北京时间（GMT+8）计算，与设备时区无关。
 */
public final class DateUtils {
	/**
	 * A fixed offset has no daylight-saving shifts.
	 */
	private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+8:00");

	/**
	 * 按pattern格式化毫秒时间，例如format("MM.dd", t)
	 */
	public static String format(String pattern, long millis) {
		// SimpleDateFormat不是线程安全的，每次新建
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(BEIJING);
		return format.format(new Date(millis));
	}

	public static String format(Date date, String pattern) {
		return format(pattern, date.getTime());
	}

	/**
	 * 按pattern格式化当前时间
	 */
	public static String formatNow(String pattern) {
		return format(pattern, System.currentTimeMillis());
	}

	/**
	 * 把节目的播出时间"HH:mm"解析为今天的该时刻；格式不对时返回当前时间，
	 * 调用方据此算出的提醒延时不为正，不会设置提醒
	 */
	public static Date parse(String hhmm) {
		// Starts from now in GMT+8, so the date part is today there even if the device's date
		// differs.
		Calendar time = Calendar.getInstance(BEIJING);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		format.setTimeZone(BEIJING);
		try {
			Calendar clock = Calendar.getInstance(BEIJING);
			clock.setTime(format.parse(hhmm));
			// Only hour and minute are copied from the parsed value: "21:30" gives today at
			// 21:30:00.000, with seconds and milliseconds cleared.
			time.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
			time.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
			time.set(Calendar.SECOND, 0);
			time.set(Calendar.MILLISECOND, 0);
		} catch (ParseException e) {
			// On failure time still holds now, including its seconds.
			e.printStackTrace();
		}
		return time.getTime();
	}
}
