/*
 * Parses two JSON texts, each with a top-level "data" array, into either NewspaperPart or
 * WeeklyNewspaper lists in array order. Both parsers read a "columnid" key: parts store it in
 * columnId, and newspapers use it as their id.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.NewspaperPart;
import cn.net.braleno.itv.domain.WeeklyNewspaper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewspaperParser {

	public static ArrayList<NewspaperPart> parseNewspaperParts(String json) throws JSONException {
		ArrayList<NewspaperPart> parts = new ArrayList<NewspaperPart>();
		JSONObject jsonObject = new JSONObject(json);
		// Any missing key or non-object element throws JSONException, so no partial list is
		// returned.
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			NewspaperPart part = new NewspaperPart();
			part.partId = jo.getInt("partid");
			part.name = jo.getString("name");
			part.imageUrl = jo.getString("img_url");
			part.textIntro = jo.getString("textintro");
			part.columnId = jo.getInt("columnid");
			parts.add(part);
		}
		return parts;
	}

	public static ArrayList<WeeklyNewspaper> parseNewspapers(String json) throws JSONException {
		ArrayList<WeeklyNewspaper> newspapers = new ArrayList<WeeklyNewspaper>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray jsonArray = jsonObject.getJSONArray("data");
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			JSONObject jso = jsonArray.getJSONObject(i);
			WeeklyNewspaper newspaper = new WeeklyNewspaper();
			// The newspaper id is taken from "columnid", the same key that parts store as
			// columnId.
			newspaper.id = jso.getInt("columnid");
			newspaper.name = jso.getString("name");
			newspaper.imgUrl = jso.getString("img_url");
			newspaper.bigImgUrl = jso.getString("big_img_url");
			// createTime is kept as the raw string, unlike the numeric timestamps converted
			// elsewhere.
			newspaper.createTime = jso.getString("createtime");
			newspapers.add(newspaper);
		}
		return newspapers;
	}
}
