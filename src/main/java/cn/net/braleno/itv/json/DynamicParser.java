/*
 * Parses the top-level "data" array into ItvDynamic objects in array order, requiring every key on
 * each element.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.ItvDynamic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicParser {

	public static ArrayList<ItvDynamic> parseDynamics(String json) throws JSONException {
		ArrayList<ItvDynamic> dynamics = new ArrayList<ItvDynamic>();
		JSONObject jo = new JSONObject(json);
		JSONArray ja = jo.getJSONArray("data");
		for (int i = 0, len = ja.length(); i < len; i++) {
			JSONObject joo = ja.getJSONObject(i);
			ItvDynamic dynamic = new ItvDynamic();
			dynamic.id = joo.getInt("id");
			dynamic.content = joo.getString("content");
			// seconds to milliseconds
			dynamic.createTime = joo.getLong("createtime") * 1000;
			// Unlike createTime, the start and stop times are kept as the raw strings from the
			// JSON.
			dynamic.startTime = joo.getString("starttime");
			dynamic.stopTime = joo.getString("stoptime");
			dynamic.title = joo.getString("title");
			dynamic.imgUrl = joo.getString("img_url");
			dynamic.type = joo.getString("type");
			dynamics.add(dynamic);
		}
		return dynamics;
	}
}
