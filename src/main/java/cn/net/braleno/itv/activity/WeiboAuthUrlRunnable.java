/*
 * Builds the OAuth 2.0 authorise url with no network call and sends message 0 so the handler loads
 * it.
 */
package cn.net.braleno.itv.activity;

import android.net.Uri;

/**
 * 新浪微博的授权页（OAuth 2.0：授权后网站带着access token跳转到回调地址）。其它OAuth 2.0的网站只是授权页不同
 */
class WeiboAuthUrlRunnable implements Runnable {
	final WeiboLoginActivity activity;
	private final String authorizePage;

	WeiboAuthUrlRunnable(WeiboLoginActivity activity) {
		this(activity, "https://api.weibo.com/oauth2/authorize?display=mobile&");
	}

	WeiboAuthUrlRunnable(WeiboLoginActivity activity, String authorizePage) {
		this.activity = activity;
		this.authorizePage = authorizePage;
	}

	@Override
	public final void run() {
		// authorizePage must end in "?" or "&" because the parameters are appended directly. The
		// callback is percent-encoded so it stays one query value.
		activity.url = authorizePage + "response_type=token&client_id=YOUR_APP_KEY&redirect_uri="
				+ Uri.encode(WeiboLoginWebViewClient.CALLBACK_URL);
		activity.handler.sendEmptyMessage(0);
	}

}
