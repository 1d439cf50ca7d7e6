package cn.net.braleno.itv.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void programmeTimeIsThatTimeTodayInBeijing() {
		TimeZone beijing = TimeZone.getTimeZone("GMT+8:00");
		Calendar now = Calendar.getInstance(beijing);
		Calendar at = Calendar.getInstance(beijing);
		at.setTime(DateUtils.parse("19:30"));
		assertEquals(now.get(Calendar.YEAR), at.get(Calendar.YEAR));
		assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertEquals(0, at.get(Calendar.SECOND));
		// labels are Beijing dates whatever the device's zone: 1970-01-01 20:00 UTC is the 2nd there
		assertEquals("01.02", DateUtils.format("MM.dd", 20 * 3600 * 1000L));
	}
}
