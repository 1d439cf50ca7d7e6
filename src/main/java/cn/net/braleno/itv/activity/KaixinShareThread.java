/*
 * Posts a record, sending the picture path along, with the stored access token. If the activity's
 * expiry time has passed, it first gets a new token. The reply goes through resultOf to the share
 * handler.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.weibo.WeiboHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享到开心网（发记录，有图片时带图片）。access token已过期（activity.expireTime）时，先以refresh token换取新的。
 */
final class KaixinShareThread extends ShareThread {

	private final String accessToken;

	private final String refreshToken;

	KaixinShareThread(Weibo4ShareActivity activity, String text, String accessToken, String refreshToken) {
		super(activity, text);
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	@Override
	public final void run() {
		String token = accessToken;
		// An expiry of 0 or any earlier time forces a refresh, and a refused refresh reports 5
		// without posting.
		if (activity.expireTime <= System.currentTimeMillis()) {
			token = refreshToken("http://api.kaixin001.com/oauth2/access_token", "kaixin", refreshToken);
			if (token == null) {
				done(5);
				return;
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
		params.put("content", text);
		done(resultOf(WeiboHttp.post("http://api.kaixin001.com/records/add.json", params, "pic",
				activity.imagePath, null)));
	}

}
