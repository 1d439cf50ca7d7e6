/*
 * Always refreshes before posting, so no stored access token is ever used here. A refused refresh
 * ends with code 5 and nothing is posted.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.weibo.WeiboHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享到网易微博：先以refresh token换取新的access token，再发表（有图片时带图片）
 */
final class NeteaseShareThread extends ShareThread {

	private final String refreshToken;

	NeteaseShareThread(Weibo4ShareActivity activity, String text, String refreshToken) {
		super(activity, text);
		this.refreshToken = refreshToken;
	}

	@Override
	public final void run() {
		String accessToken = refreshToken("https://api.t.163.com/oauth2/access_token", "netease", refreshToken);
		if (accessToken == null) {
			done(5);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("status", text);
		// A picture file picks the upload endpoint and anything else the plain update one; both
		// take the same parameters.
		String url = "https://api.t.163.com/statuses/" + (hasPicture() ? "upload.json" : "update.json");
		done(resultOf(WeiboHttp.post(url, params, "pic", activity.imagePath, null)));
	}

}
