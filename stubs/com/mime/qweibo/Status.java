/*
 * Stand-in for the Tencent Weibo SDK model (com.mime.qweibo) of a post, which is not published
 * where this build can fetch it. Besides what every post has (RetweetDetails) it reads the open
 * API's "head" (avatar base URL, "/50" gives the small one), "timestamp" (seconds), "from" (the
 * client it was sent from) and "source" (the retweeted post, or null).
 */
package com.mime.qweibo;

import org.json.JSONObject;

public class Status extends RetweetDetails {

	private final String head;
	private final long createdAt;
	private final String source;
	private final RetweetDetails retweetDetails;

	public Status(JSONObject info) {
		super(info);
		String h = info.optString("head");
		head = h.length() == 0 ? h : h + "/50";
		createdAt = info.optLong("timestamp") * 1000L;
		source = info.optString("from");
		JSONObject retweet = info.optJSONObject("source");
		retweetDetails = retweet == null ? null : new RetweetDetails(retweet);
	}

	public String getHead() {
		return head;
	}

	/** milliseconds */
	public long getCreatedAt() {
		return createdAt;
	}

	public String getSource() {
		return source;
	}

	public RetweetDetails getRetweetDetails() {
		return retweetDetails;
	}
}
