/*
 * Replaces < and > with their HTML entities; null input is returned as is.
 */
package cn.net.braleno.itv.utils;

public final class HtmlUtils {
	/**
	 * 转译html标签
	 */
	public static String escapeHtml(String input) {
		if (input == null) {
			return input;
		}
		return input.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}
}
