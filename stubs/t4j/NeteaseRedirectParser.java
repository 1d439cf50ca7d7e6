/*
 * Stand-in for the NetEase Weibo SDK's (t4j) URL parser; the
 * SDK is not published where this build can fetch it. It reads a redirect URL's query and
 * fragment parameters into a Bundle of Strings, the same job as the Sina stand-in does.
 */
package t4j;

import android.os.Bundle;

import com.weibo.net.SinaRedirectParser;

public final class NeteaseRedirectParser {

	public static Bundle parse(String url) {
		return SinaRedirectParser.parse(url);
	}
}
