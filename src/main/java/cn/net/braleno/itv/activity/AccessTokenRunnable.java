/*
 * Runs off the UI thread, using the activity's OAuth provider and consumer. It exchanges the
 * verifier, which it reads from a static field, for an access token. It then stores the token, its
 * secret and the returned name under the type and posts 1 to the activity's handler, or -1 on an
 * OAuth failure.
 */
package cn.net.braleno.itv.activity;

import oauth.signpost.exception.OAuthException;

/**
 * 腾讯微博：以回调带回的oauthVerifier换取access token，与用户名一起保存
 */
class AccessTokenRunnable implements Runnable {
	final WeiboLoginActivity activity;
	private final String type;

	/**
	 * The one-argument form stores the token under type "qq".
	 */
	AccessTokenRunnable(WeiboLoginActivity activity) {
		this(activity, "qq");
	}

	AccessTokenRunnable(WeiboLoginActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void run() {
		try {
			activity.provider.retrieveAccessToken(activity.consumer, WeiboLoginActivity.oauthVerifier);
			String name = activity.provider.getResponseParameters().getFirst("name");
			activity.accountManager.saveToken(type, activity.consumer.getToken(),
					activity.consumer.getTokenSecret(), name == null ? "" : name, "", "");
			activity.handler.sendEmptyMessage(1);
		} catch (OAuthException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(-1);
		}
	}

}
