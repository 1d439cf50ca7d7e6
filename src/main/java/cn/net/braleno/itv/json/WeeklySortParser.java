/*
 * Parses a top-level JSON array, not an object, into one MovieSortWeekly per element, built from
 * its start_time and end_time. An optional "content" object can hold TV, TVOD and VOD arrays, each
 * parsed the same way into MovieSort lists. A missing or JSON-null content, or category, leaves
 * the matching list at whatever the MovieSortWeekly constructor set.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.MovieSort;
import cn.net.braleno.itv.domain.MovieSortWeekly;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeeklySortParser {

	public static ArrayList<MovieSortWeekly> parseWeeklySorts(String json) throws JSONException {
		ArrayList<MovieSortWeekly> weeklySorts = new ArrayList<MovieSortWeekly>();
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			JSONObject weeklySchedule = jsonArray.getJSONObject(i);
			MovieSortWeekly sortWeekly = new MovieSortWeekly(weeklySchedule.getString("start_time"), weeklySchedule.getString("end_time"));
			// Without content, the schedule is still added, carrying only its time range.
			if (!weeklySchedule.isNull("content")) {
				JSONObject contents = weeklySchedule.getJSONObject("content");
				if (!contents.isNull("TV")) {
					JSONArray jsonArr = contents.getJSONArray("TV");
					ArrayList<MovieSort> sorts = new ArrayList<MovieSort>();
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jo = jsonArr.getJSONObject(j);
						// runtime is read as a double and narrowed to float, so very precise
						// values lose digits; times must be an integer.
						MovieSort sort = new MovieSort(jo.getString("content_type"), jo.getString("title"), jo.getInt("times"), (float) jo
								.getDouble("runtime"));
						sorts.add(sort);
					}
					// TV entries go to tv, TVOD entries to tvod, and VOD entries to vod.
					sortWeekly.tv = sorts;
				}
				// Checked independently of TV, so any subset of the three categories may be
				// present.
				if (!contents.isNull("TVOD")) {
					JSONArray jsonArr = contents.getJSONArray("TVOD");
					ArrayList<MovieSort> sorts = new ArrayList<MovieSort>();
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jo = jsonArr.getJSONObject(j);
						MovieSort sort = new MovieSort(jo.getString("content_type"), jo.getString("title"), jo.getInt("times"), (float) jo
								.getDouble("runtime"));
						sorts.add(sort);
					}
					sortWeekly.tvod = sorts;
				}
				if (!contents.isNull("VOD")) {
					JSONArray jsonArr = contents.getJSONArray("VOD");
					ArrayList<MovieSort> sorts = new ArrayList<MovieSort>();
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject jo = jsonArr.getJSONObject(j);
						MovieSort sort = new MovieSort(jo.getString("content_type"), jo.getString("title"), jo.getInt("times"), (float) jo
								.getDouble("runtime"));
						sorts.add(sort);
					}
					sortWeekly.vod = sorts;
				}
			}
			// Added even when all three categories are missing, keeping one entry per array
			// element in input order.
			weeklySorts.add(sortWeekly);
		}
		return weeklySorts;
	}
}
