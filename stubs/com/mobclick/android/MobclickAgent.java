/*
 * Stand-in for Umeng's analytics SDK (com.mobclick.android.MobclickAgent), an outside
 * ad/analytics service that is not rebuilt here. Its calls do nothing: they are here so that
 * the app's base activities run; nothing is recorded or sent anywhere.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
