package cn.net.braleno.itv.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches the network's redirect to CALLBACK_URL, which carries the grant, before the WebView
 * loads it, and hands it on by login type.
 */
final class WeiboLoginWebViewClient extends WebViewClient {

	/** 授权后各网站跳转到的地址 */
	static final String CALLBACK_URL = "http://itv.example/oauth/callback";

	final WeiboLoginActivity activity;

	WeiboLoginWebViewClient(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (!url.startsWith(CALLBACK_URL)) {
			super.onPageStarted(view, url, favicon);
			return;
		}
		view.stopLoading();
		switch (activity.weiboType) {
		case 0:
		case 3:
			// OAuth 1.0a: the callback's query is oauth_token=...&oauth_verifier=...
			if (!WeiboLoginActivity.parseOauthParams(Uri.parse(url).getQuery())) {
				activity.handler.sendEmptyMessage(-1);
			} else if (activity.weiboType == 0) {
				WeiboLoginActivity.startAccessTokenThread(activity);
			} else {
				WeiboLoginActivity.startOAuthTokenThread(activity);
			}
			break;
		case 1:
			WeiboLoginActivity.handleSinaRedirect(activity, url);
			break;
		case 2:
			WeiboLoginActivity.handleNeteaseRedirect(activity, url);
			break;
		case 4:
			WeiboLoginActivity.handleRenrenRedirect(activity, url);
			break;
		case 5:
			WeiboLoginActivity.handleKaixinRedirect(activity, url);
			break;
		default:
			break;
		}
	}

}
