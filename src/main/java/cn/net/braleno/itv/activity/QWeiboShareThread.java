/*
 * Posts the text and picture through the request helper with the OAuth 1 token and secret. It then
 * turns the JSON reply into a handler code, which done sends to the share screen.
 */
package cn.net.braleno.itv.activity;

import android.util.Log;

import cn.net.braleno.itv.weibo.QWeiboRequester;
import cn.net.braleno.itv.weibo.QWeiboType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到腾讯微博，与QWeiboPostThread相同
 */
final class QWeiboShareThread extends ShareThread {

	private String accessToken;

	private String accessTokenSecret;

	QWeiboShareThread(Weibo4ShareActivity activity, String content, String accessToken, String accessTokenSecret) {
		super(activity, content);
		this.accessToken = accessToken;
		this.accessTokenSecret = accessTokenSecret;
	}

	@Override
	public final void run() {
		String result = new QWeiboRequester().publishWeibo("YOUR_APP_KEY", "YOUR_APP_SECRET", accessToken,
				accessTokenSecret, text, activity.imagePath, QWeiboType.ResultType.ResultType_Json);
		Log.i("response", (result == null) ? "" : result);
		// Code 2 stays for a null reply, text that is not JSON, or any errcode not matched below.
		int what = 2;
		if (result != null) {
			try {
				// "check sign error" means the token no longer works; errcode 9 is spam, 13 a repeat
				JSONObject jsonObject = new JSONObject(result);
				// getString throws when a key is missing, so a reply without msg ends as 2 even
				// when errcode is 0. msg is tested first, so a sign error outranks any errcode.
				if ("check sign error".equals(jsonObject.getString("msg"))) {
					what = 5;
				} else if ("9".equals(jsonObject.getString("errcode"))) {
					what = 3;
				} else if ("13".equals(jsonObject.getString("errcode"))) {
					what = 4;
				} else if ("0".equals(jsonObject.getString("errcode"))) {
					what = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		done(what);
	}

}
