package cn.net.braleno.itv.utils;

public final class GlobalState {

	/**
	 * Process-wide mutable flags shared by every caller; they start as false and null until
	 * assigned.
	 */
	public static boolean initialized = false;

	public static cn.net.braleno.itv.domain.ProgramInfo cachedItem = null;
}
