/*
 * Passes the base class a fixed authorization page address that already carries display and scope
 * parameters.
 */
package cn.net.braleno.itv.activity;

/**
 * 开心网的授权页（OAuth 2.0）
 */
final class KaixinAuthUrlRunnable extends WeiboAuthUrlRunnable {

	KaixinAuthUrlRunnable(WeiboLoginActivity activity) {
		super(activity, "http://api.kaixin001.com/oauth2/authorize?display=page&scope=basic+create_records&");
	}

}
