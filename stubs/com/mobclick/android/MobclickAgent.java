/*
 * Stand-in for Umeng's analytics SDK (com.mobclick.android.MobclickAgent), an outside
 * ad/analytics service that is not rebuilt here. It only records which screen is in front,
 * so that the app's base activities run; nothing is sent anywhere.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	private static String currentPage;

	public static void onResume(Context context) {
		currentPage = context.getClass().getName();
	}

	public static void onPause(Context context) {
		currentPage = null;
	}
}
