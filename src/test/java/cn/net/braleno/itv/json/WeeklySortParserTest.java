package cn.net.braleno.itv.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.net.braleno.itv.domain.MovieSort;
import cn.net.braleno.itv.domain.MovieSortWeekly;

import java.util.List;

import org.junit.Test;

public class WeeklySortParserTest {

	@Test
	public void eachListGoesToItsFieldAndMissingListsStayUnset() throws Exception {
		String sort = "[{\"content_type\":\"电影\",\"title\":\"%s\",\"times\":9,\"runtime\":1.5}]";
		List<MovieSortWeekly> weeks = WeeklySortParser.parseWeeklySorts("[{\"start_time\":\"05-06\",\"end_time\":\"05-12\",\"content\":{"
				+ "\"TV\":" + String.format(sort, "tv") + ",\"TVOD\":" + String.format(sort, "tvod") + ",\"VOD\":" + String.format(sort, "vod")
				+ "}},{\"start_time\":\"04-29\",\"end_time\":\"05-05\",\"content\":{\"VOD\":null}},{\"start_time\":\"04-22\",\"end_time\":\"04-28\"}]");
		MovieSortWeekly week = weeks.get(0);
		assertEquals("05-06", week.startTime);
		assertEquals("tv", ((MovieSort) week.monday.get(0)).title);
		assertEquals("tvod", ((MovieSort) week.sorts.get(0)).title);
		assertEquals("vod", ((MovieSort) week.items.get(0)).title);
		assertEquals(1.5f, ((MovieSort) week.items.get(0)).runtime, 0f);
		assertNull(weeks.get(1).items);
		assertNull(weeks.get(2).monday);
	}
}
