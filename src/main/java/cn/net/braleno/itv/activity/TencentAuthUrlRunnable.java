/*
 * Fetches an OAuth 1.0a request token off the UI thread and reports to the activity's handler. It
 * sends 0 once activity.url holds the authorise page, or -1 on an OAuthException. The consumer and
 * provider are left on the activity so the later access-token exchange signs with the same request
 * token and secret.
 */
package cn.net.braleno.itv.activity;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthException;

/**
 * 腾讯微博（OAuth 1.0a）：取得request token，授权页即为让用户授权它的页面。consumer和provider留在activity里，换取
 * access token时还要用到
 */
class TencentAuthUrlRunnable implements Runnable {
	final WeiboLoginActivity activity;
	private final String consumerKey, consumerSecret, endpoint, authorizePage;

	TencentAuthUrlRunnable(WeiboLoginActivity activity) {
		this(activity, "YOUR_APP_KEY", "YOUR_APP_SECRET", "https://open.t.qq.com/cgi-bin/",
				"https://open.t.qq.com/cgi-bin/authorize");
	}

	/**
	 * endpoint + "request_token" and endpoint + "access_token" are the token urls
	 */
	TencentAuthUrlRunnable(WeiboLoginActivity activity, String consumerKey, String consumerSecret,
			String endpoint, String authorizePage) {
		this.activity = activity;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.endpoint = endpoint;
		this.authorizePage = authorizePage;
	}

	@Override
	public final void run() {
		// A fresh consumer and provider replace any from an earlier attempt, so each login starts
		// with no token.
		activity.consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
		activity.provider = new DefaultOAuthProvider(endpoint + "request_token", endpoint + "access_token",
				authorizePage);
		try {
			// Signpost signs the request, stores the request token and secret in the consumer, and
			// returns the authorise page with oauth_token and the callback added.
			activity.url = activity.provider.retrieveRequestToken(activity.consumer,
					WeiboLoginWebViewClient.CALLBACK_URL);
			// The url is stored before the message is sent, so the handler always loads the new
			// value.
			activity.handler.sendEmptyMessage(0);
		} catch (OAuthException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(-1);
		}
	}

}
