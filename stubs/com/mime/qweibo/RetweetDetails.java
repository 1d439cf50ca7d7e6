/*
 * Stand-in for the Tencent Weibo SDK model (com.mime.qweibo) of a retweeted post, which is not
 * published where this build can fetch it. It reads one entry of the open API's JSON: "nick",
 * "text" and "image" (picture base URLs; "/160" gives the thumbnail, "/460" the middle size).
 */
package com.mime.qweibo;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetweetDetails {

	private final String nick;
	private final String text;
	private final String picture;

	public RetweetDetails(JSONObject info) {
		nick = info.optString("nick");
		text = info.optString("text");
		JSONArray images = info.optJSONArray("image");
		picture = images == null || images.length() == 0 ? null : images.optString(0);
	}

	public String getNick() {
		return nick;
	}

	public String getText() {
		return text;
	}

	/** null when the post has no picture */
	public String getThumbnailPicture() {
		return picture == null ? null : picture + "/160";
	}

	public String getMiddlePicture() {
		return picture == null ? null : picture + "/460";
	}
}
