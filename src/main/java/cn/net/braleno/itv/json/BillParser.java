/*
 * Turns a bill JSON object into a Category, using Category fields to hold the bill totals and its
 * list to hold BillItem rows built by parseItem.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.BillItem;
import cn.net.braleno.itv.domain.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillParser {

	public static Category parseBill(JSONObject json) throws JSONException {
		Category category = new Category();
		category.name = json.getString("total_fee");
		category.imgUrl = json.getString("acct_name");
		// detail_num is stored as read and is not compared against the length of items.
		category.id = json.getInt("detail_num");
		// A missing or JSON-null items key leaves category.items unchanged; when present, each row
		// is added to category.items, which must already be non-null.
		if (!json.isNull("items")) {
			JSONArray jsonArray = json.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				BillItem item = parseItem(jsonArray.getJSONObject(i));
				category.items.add(item);
			}
		}
		return category;
	}

	/**
	 * Every key is required; beginTime is read from the key "begion_time" exactly as written.
	 */
	private static BillItem parseItem(JSONObject json) throws JSONException {
		BillItem item = new BillItem();
		item.beginTime = json.getString("begion_time");
		item.usedTime = json.getString("used_time");
		item.rawDuration = json.getString("raw_duration");
		item.remark = json.getString("access_type");
		item.programName = json.getString("content");
		item.charge = json.getString("charge");
		item.fee = json.getString("fee1");
		return item;
	}
}
