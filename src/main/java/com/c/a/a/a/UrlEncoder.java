/*
 * Wraps URLEncoder so a null or blank charset falls back to utf-8.
 */
package com.c.a.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncoder {
	
//--------------------------------------------------------------------------------------------------
	/**
	 * URL-encodes the source, using utf-8 when no charset is given.
	 */
	public static String encode(String p_source, String p_charset) throws UnsupportedEncodingException {
		// A whitespace-only charset counts as blank via trim; an unknown non-blank name still
		// throws UnsupportedEncodingException.
		if (null == p_charset || p_charset.trim().equals("")) {
			p_charset = "utf-8";
		}
		
		return URLEncoder.encode(p_source, p_charset);
	}
//--------------------------------------------------------------------------------------------------	
}
