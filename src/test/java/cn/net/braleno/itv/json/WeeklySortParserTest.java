/*
 * A week with VOD set to null and a week with no content at all both leave their lists null rather
 * than empty.
 */
package cn.net.braleno.itv.json;

import static org.junit.Assert.assertNull;

import cn.net.braleno.itv.domain.MovieSortWeekly;

import java.util.List;

import org.junit.Test;

public class WeeklySortParserTest {

	@Test
	public void missingListsStayUnset() throws Exception {
		List<MovieSortWeekly> weeks = WeeklySortParser.parseWeeklySorts("[{\"start_time\":\"04-29\",\"end_time\":\"05-05\",\"content\":{\"VOD\":null}},"
				+ "{\"start_time\":\"04-22\",\"end_time\":\"04-28\"}]");
		assertNull(weeks.get(0).vod);
		assertNull(weeks.get(1).tv);
	}
}
