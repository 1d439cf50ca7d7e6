/*
 * Stand-in for the Kaixin001 Android SDK's URL parser (com.kaixin.connect, name as shrunk in
 * the app's build); the SDK is not published where this build can fetch it. It reads a redirect
 * URL's query and fragment parameters into a Bundle of Strings, like the Sina stand-in.
 */
package com.kaixin.connect;

import android.os.Bundle;

public final class e {

	public static Bundle a(String url) {
		return com.weibo.net.f.a(url);
	}
}
