/*
 * Process-wide static state: an initialization flag starting false and a cached ProgramInfo
 * starting null.
 */
package cn.net.braleno.itv.utils;

import cn.net.braleno.itv.domain.ProgramInfo;

public final class GlobalState {

	public static boolean initialized = false;

	public static ProgramInfo cachedItem = null;
}
