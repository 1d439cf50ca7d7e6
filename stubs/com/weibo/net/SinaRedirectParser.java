/*
 * Stand-in for the Sina Weibo Android SDK's URL parser (package com.weibo.net, as in the
 * app's build), which is not published where this build can fetch it. It reads the parameters of
 * a redirect URL, from its query and from its fragment, into a Bundle of Strings.
 */
package com.weibo.net;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class SinaRedirectParser {

	/** "http://host/cb?a=1#b=2&c=x%20y" gives a=1, b=2, c="x y"; a key without "=" is skipped. */
	public static Bundle parse(String url) {
		Bundle values = new Bundle();
		int q = url.indexOf('?');
		int h = url.indexOf('#');
		if (q >= 0) {
			put(values, url.substring(q + 1, h > q ? h : url.length()));
		}
		if (h >= 0) {
			put(values, url.substring(h + 1));
		}
		return values;
	}

	private static void put(Bundle values, String params) {
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					values.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
