/*
 * Stand-in for the Kaixin001 Android SDK's URL parser (package com.kaixin.connect, as in
 * the app's build); the SDK is not published where this build can fetch it. It reads a redirect
 * URL's query and fragment parameters into a Bundle of Strings, like the Sina stand-in, but for
 * expires_in, which it gives as the long its caller reads.
 */
package com.kaixin.connect;

import android.os.Bundle;

import com.weibo.net.SinaRedirectParser;

public final class KaixinRedirectParser {

	public static Bundle parse(String url) {
		Bundle values = SinaRedirectParser.parse(url);
		String expiresIn = values.getString("expires_in");
		if (expiresIn != null) {
			values.putLong("expires_in", Long.parseLong(expiresIn));
		}
		return values;
	}
}
