package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.weibo.WeiboHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the share threads have in common: the text, the screen's picture, and the result sent to
 * the screen's ShareMessageHandler.
 */
abstract class ShareThread extends Thread {

	final Weibo4ShareActivity activity;

	final String text;

	ShareThread(Weibo4ShareActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	final boolean hasPicture() {
		return WeiboHttp.isFile(activity.imagePath);
	}

	final void done(int what) {
		activity.handler.sendEmptyMessage(what);
	}

	/**
	 * An OAuth 2.0 API's answer to a post: the post ({"id":...}) gives 1, {"error_code":...} gives 4
	 * for the same text again (20019), 5 for an access token that no longer works (213xx), else 2.
	 */
	static int resultOf(String body) {
		if (body != null) {
			try {
				JSONObject json = new JSONObject(body);
				int code = json.optInt("error_code");
				if (code == 0 && json.has("id")) {
					return 1;
				} else if (code == 20019) {
					return 4;
				} else if (code / 100 == 213) {
					return 5;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 2;
	}

	/**
	 * Gets a new access token for the refresh token and stores it under type (token, refresh token,
	 * absolute expiry in ms); null when the refresh token is refused.
	 */
	final String refreshToken(String url, String type, String refreshToken) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refreshToken);
		params.put("client_id", "YOUR_APP_KEY");
		params.put("client_secret", "YOUR_APP_SECRET");
		String body = WeiboHttp.post(url, params, null, null, null);
		if (body != null) {
			try {
				JSONObject json = new JSONObject(body);
				String accessToken = json.getString("access_token");
				activity.accountStore.saveToken(type, accessToken, "", "", json.optString("refresh_token", refreshToken),
						String.valueOf(System.currentTimeMillis() + json.optLong("expires_in") * 1000L));
				return accessToken;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
