/*
 * Shares to Sina's statuses API with the access token as a form parameter. It picks upload.json
 * when a picture is attached, and passes the code from resultOf to done.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.weibo.WeiboHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享到新浪微博（有图片时带图片）
 */
final class WeiboShareThread extends ShareThread {

	private final String accessToken;

	WeiboShareThread(Weibo4ShareActivity activity, String text, String accessToken) {
		super(activity, text);
		this.accessToken = accessToken;
	}

	@Override
	public final void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("status", text);
		String url = "https://api.weibo.com/2/statuses/" + (hasPicture() ? "upload.json" : "update.json");
		// The file field "pic" and activity.imagePath go to WeiboHttp.post on both endpoints.
		done(resultOf(WeiboHttp.post(url, params, "pic", activity.imagePath, null)));
	}

}
