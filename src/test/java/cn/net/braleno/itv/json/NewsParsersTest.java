/*
 * One complete item followed by one holding only an id makes parseDynamics throw JSONException, so
 * a single bad entry fails the whole list instead of being skipped.
 */
package cn.net.braleno.itv.json;

import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;

/** The news list. */
public class NewsParsersTest {

	@Test
	public void aMissingFieldFailsTheList() throws Exception {
		String item = "{\"id\":4,\"content\":\"<p>x</p>\",\"createtime\":1715299200,\"starttime\":\"2024-05-10\",\"stoptime\":\"2024-05-31\","
				+ "\"title\":\"活动\",\"img_url\":\"e.png\",\"type\":\"活动\"}";
		try {
			DynamicParser.parseDynamics("{\"data\":[" + item + ",{\"id\":5}]}");
			fail();
		} catch (JSONException expected) {
		}
	}
}
