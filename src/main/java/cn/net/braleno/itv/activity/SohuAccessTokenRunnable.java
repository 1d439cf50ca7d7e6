/*
 * Runs the inherited access-token exchange under the login type "sohu"; the class adds nothing but
 * that type string.
 */
package cn.net.braleno.itv.activity;

/**
 * 搜狐微博：以回调带回的oauthVerifier换取access token并保存
 */
final class SohuAccessTokenRunnable extends AccessTokenRunnable {

	SohuAccessTokenRunnable(WeiboLoginActivity activity) {
		super(activity, "sohu");
	}

}
