/*
 * Stand-in for the Renren Android SDK's URL parser (package as shrunk in the app's
 * build); the SDK is not published where this build can fetch it. It reads a redirect URL's
 * query and fragment parameters into a Bundle of Strings, like the Sina stand-in.
 */
package com.b.a;

import android.os.Bundle;

import com.weibo.net.SinaRedirectParser;

public final class RenrenRedirectParser {

	public static Bundle parse(String url) {
		return SinaRedirectParser.parse(url);
	}
}
