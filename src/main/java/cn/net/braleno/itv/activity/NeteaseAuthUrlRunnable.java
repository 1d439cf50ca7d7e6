/*
 * Passes the base class a fixed authorization page address with no query parameters yet.
 */
package cn.net.braleno.itv.activity;

/**
 * 网易微博的授权页（OAuth 2.0）
 */
final class NeteaseAuthUrlRunnable extends WeiboAuthUrlRunnable {

	NeteaseAuthUrlRunnable(WeiboLoginActivity activity) {
		super(activity, "https://api.t.163.com/oauth2/authorize?");
	}

}
