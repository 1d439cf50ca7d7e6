/*
 * Plain JUnit checks of two parsers: a bill whose items are JSON null comes out with an empty item
 * list, and a controller result without a sessionId throws JSONException.
 */
package cn.net.braleno.itv.json;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The iTV account's bill and the ADSL controller's result. */
public class AccountParsersTest {

	@Test
	public void billWithNullItemsHasNone() throws Exception {
		assertTrue(BillParser.parseBill(new JSONObject("{\"total_fee\":\"0\",\"acct_name\":\"a\",\"detail_num\":0,\"items\":null}")).items.isEmpty());
	}

	@Test
	public void resultNeedsASession() throws Exception {
		try {
			ResultParser.parseResult("{\"resultCode\":203,\"message\":\"锁定成功\"}");
			fail();
		} catch (JSONException expected) {
		}
	}
}
