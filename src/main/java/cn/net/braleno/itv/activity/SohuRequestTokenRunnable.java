/*
 * Reuses the OAuth 1.0a request-token flow of TencentAuthUrlRunnable with Sohu's consumer and
 * endpoint. The token urls become the endpoint plus request_token or access_token.
 */
package cn.net.braleno.itv.activity;

/**
 * 搜狐微博（OAuth 1.0a）的request token和授权页，以TwitterStatusClient所用的consumer签名
 */
final class SohuRequestTokenRunnable extends TencentAuthUrlRunnable {

	SohuRequestTokenRunnable(WeiboLoginActivity activity) {
		super(activity, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", "http://api.t.sohu.com/oauth/",
				"http://api.t.sohu.com/oauth/authorize");
	}

}
