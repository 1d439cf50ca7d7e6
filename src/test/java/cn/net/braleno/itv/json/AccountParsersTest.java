package cn.net.braleno.itv.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.net.braleno.itv.domain.BillItem;
import cn.net.braleno.itv.domain.Category;
import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.domain.Subject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The iTV account's login record, bill and the ADSL controller's result. */
public class AccountParsersTest {

	@Test
	public void accountFieldsLandWhereTheInfoViewReadsThem() throws Exception {
		ProgramInfo info = AccountParser.parseAccount(new JSONObject("{\"itv_account\":\"ITV1\",\"itv_pwd\":\"p\",\"access_account\":\"ad1\","
				+ "\"access_pwd\":\"ap\",\"relation_desc\":\"本人\",\"addr_detail\":\"武汉\"}"));
		assertEquals("ITV1", info.name);
		assertEquals("p", info.startTime);
		assertEquals("ad1", info.endTime);
		assertEquals("ap", info.imgUrl);
		assertEquals("本人", info.content);
		assertEquals("武汉", info.type);
	}

	@Test
	public void billSummaryAndItemsAsTheListShowsThem() throws Exception {
		Category bill = BillParser.parseBill(new JSONObject("{\"total_fee\":\"4.00\",\"acct_name\":\"张三\",\"detail_num\":1,\"items\":["
				+ "{\"begion_time\":\"2024-05-01 20:15:00\",\"used_time\":\"5400\",\"raw_duration\":\"5400\",\"access_type\":\"点播\","
				+ "\"content\":\"长津湖\",\"charge\":\"5.00\",\"fee1\":\"4.00\"}]}"));
		assertEquals("4.00", bill.name);
		assertEquals("张三", bill.imgUrl);
		BillItem item = (BillItem) bill.items.get(0);
		assertEquals("长津湖", item.programName);
		assertEquals("点播", item.remark);
		assertEquals("4.00", item.fee);
		assertEquals("2024-05-01 20:15:00", item.beginTime);
		assertTrue(BillParser.parseBill(new JSONObject("{\"total_fee\":\"0\",\"acct_name\":\"a\",\"detail_num\":0,\"items\":null}")).items.isEmpty());
	}

	@Test
	public void resultNeedsCodeMessageAndSession() throws Exception {
		Subject result = ResultParser.parseResult("{\"resultCode\":203,\"message\":\"锁定成功\",\"sessionId\":\"s\"}");
		assertEquals(203, result.position);
		assertEquals("锁定成功", result.title);
		try {
			ResultParser.parseResult("{\"resultCode\":203,\"message\":\"锁定成功\"}");
			fail();
		} catch (JSONException expected) {
		}
	}
}
