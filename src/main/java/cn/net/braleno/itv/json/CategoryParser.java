/*
 * Parses a JSON text whose top-level "date" array lists categories, turning each element into a
 * ChannelKey in array order.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.ChannelKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryParser {

	public static ArrayList<ChannelKey> parseCategories(String json) throws JSONException {
		ArrayList<ChannelKey> items = new ArrayList<ChannelKey>();
		JSONObject jo = new JSONObject(json);
		// A missing "date" key or a non-object element throws JSONException, so a partial list is
		// never returned.
		JSONArray jsonArray = jo.getJSONArray("date");
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			JSONObject jso = jsonArray.getJSONObject(i);
			ChannelKey channelKey = new ChannelKey();
			channelKey.id = jso.getInt("tel_category_id");
			channelKey.url = jso.getString("img_url");
			channelKey.name = jso.getString("category_name");
			items.add(channelKey);
		}
		return items;
	}
}
