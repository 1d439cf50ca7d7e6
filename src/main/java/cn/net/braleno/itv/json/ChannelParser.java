/*
 * Parses a channel listing into a map keyed by channel id, with parseChannels looping over the
 * "channel" array and calling parseChannel once per element.
 */
package cn.net.braleno.itv.json;

import cn.net.braleno.itv.domain.Channel;
import cn.net.braleno.itv.domain.TvProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelParser {

	private static Channel parseChannel(JSONObject json) throws JSONException {
		Channel channel = new Channel();
		channel.id = json.getInt("id");
		channel.name = json.getString("name");
		if (!json.isNull("data")) {
			JSONArray jsonArray = json.getJSONArray("data");
			List<TvProgram> programs = new ArrayList<TvProgram>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				TvProgram program = new TvProgram();
				program.name = jo.getString("tvProgram");
				program.playTime = jo.getString("playTime");
				// Each program keeps a back-reference to its owning channel, so channel and
				// programs refer to each other.
				program.channel = channel;
				programs.add(program);
			}
			// Only assigned when "data" is present and not JSON null; otherwise channel.programs
			// keeps whatever the Channel constructor set.
			channel.programs = programs;
		}
		return channel;
	}

	public static HashMap<Integer, Channel> parseChannels(String json) throws JSONException {
		HashMap<Integer, Channel> channels = new HashMap<Integer, Channel>(58);
		JSONObject jo = new JSONObject(json);
		JSONArray jsonArray = jo.getJSONArray("channel");
		for (int i = 0; i < jsonArray.length(); i++) {
			Channel channel = parseChannel(jsonArray.getJSONObject(i));
			// Entries with the same id overwrite earlier ones, so the last element for an id wins.
			channels.put(channel.id, channel);
		}
		return channels;
	}
}
