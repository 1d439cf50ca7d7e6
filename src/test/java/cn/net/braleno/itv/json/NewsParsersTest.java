package cn.net.braleno.itv.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.net.braleno.itv.domain.ChannelKey;
import cn.net.braleno.itv.domain.ItvDynamic;

import org.json.JSONException;
import org.junit.Test;

/** The news and movie-category lists. */
public class NewsParsersTest {

	@Test
	public void newsTimesBecomeMillisAndAMissingFieldFailsTheList() throws Exception {
		String item = "{\"id\":4,\"content\":\"<p>x</p>\",\"createtime\":1715299200,\"starttime\":\"2024-05-10\",\"stoptime\":\"2024-05-31\","
				+ "\"title\":\"活动\",\"img_url\":\"e.png\",\"type\":\"活动\"}";
		ItvDynamic news = DynamicParser.parseDynamics("{\"data\":[" + item + "]}").get(0);
		assertEquals(1715299200000L, news.createTime);
		assertEquals("2024-05-31", news.stopTime);
		try {
			DynamicParser.parseDynamics("{\"data\":[" + item + ",{\"id\":5}]}");
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void categoriesComeFromDate() throws Exception {
		ChannelKey key = CategoryParser.parseCategories("{\"date\":[{\"tel_category_id\":2,\"img_url\":\"s.png\",\"category_name\":\"电视剧\"}]}").get(0);
		assertEquals(2, key.id);
		assertEquals("电视剧", key.name);
		assertEquals("s.png", key.url);
	}
}
