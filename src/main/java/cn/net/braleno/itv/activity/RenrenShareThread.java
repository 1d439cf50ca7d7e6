/*
 * Picks the photo upload or status endpoint by whether the picture path names a file, and sends
 * the text under the key that endpoint takes.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.weibo.WeiboHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享到人人网：有图片时上传照片，文字为照片的描述；否则发表状态
 */
final class RenrenShareThread extends ShareThread {

	private final String accessToken;

	RenrenShareThread(Weibo4ShareActivity activity, String text, String accessToken) {
		super(activity, text);
		this.accessToken = accessToken;
	}

	@Override
	public final void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		String url;
		if (hasPicture()) {
			url = "http://api.renren.com/v2/photo/upload";
			params.put("description", text);
		} else {
			url = "http://api.renren.com/v2/status/put";
			params.put("content", text);
		}
		// The stored token is used as is, with no refresh, so an expired one comes back through
		// resultOf as 5 or 2.
		done(resultOf(WeiboHttp.post(url, params, "file", activity.imagePath, null)));
	}

}
