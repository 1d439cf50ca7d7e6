/*
 * Receives a list of sorts of any type with an integer result code.
 */
package cn.net.braleno.itv.callback;

import java.util.List;

public interface SortListCallback {
	void onResult(List<?> sorts, int resultCode);
}
