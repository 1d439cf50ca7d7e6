/*
 * Runs off the UI thread. It parses the redirect address and, when it holds an access token, asks
 * the user endpoint for the name. It stores token and name under "renren" and posts 1. A missing
 * token, a null reply or JSON without response.name posts -1.
 */
package cn.net.braleno.itv.activity;

import android.net.Uri;
import android.os.Bundle;

import cn.net.braleno.itv.weibo.WeiboHttp;

import com.b.a.RenrenRedirectParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人人网：从跳转地址读出access token，向人人网取得用户名，一起保存
 */
final class RenrenRedirectRunnable implements Runnable {
	final WeiboLoginActivity activity;
	private final String url;

	RenrenRedirectRunnable(WeiboLoginActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run() {
		Bundle values = RenrenRedirectParser.parse(url);
		String accessToken = values.getString("access_token");
		if (accessToken != null) {
			String json = WeiboHttp.get("http://api.renren.com/v2/user/login/get?access_token="
					+ Uri.encode(accessToken), null);
			try {
				if (json != null) {
					// {"response":{"id":...,"name":...}}
					String name = new JSONObject(json).getJSONObject("response").getString("name");
					activity.accountManager.saveToken("renren", accessToken, "", name, "", "");
					activity.handler.sendEmptyMessage(1);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.handler.sendEmptyMessage(-1);
	}

}
