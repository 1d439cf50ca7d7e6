/*
 * Passes WeiboAuthUrlRunnable the Renren OAuth 2.0 authorise address, asking for status and
 * photo-upload permission.
 */
package cn.net.braleno.itv.activity;

/**
 * 人人网的授权页（OAuth 2.0）
 */
final class RenrenAuthUrlRunnable extends WeiboAuthUrlRunnable {

	RenrenAuthUrlRunnable(WeiboLoginActivity activity) {
		super(activity, "https://graph.renren.com/oauth/authorize?display=touch&scope=status_update+photo_upload&");
	}

}
