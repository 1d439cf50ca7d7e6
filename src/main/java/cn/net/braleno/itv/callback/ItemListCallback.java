/*
 * Receives a list of items of any type with an integer result code.
 */
package cn.net.braleno.itv.callback;

import java.util.List;

public interface ItemListCallback {
	void onResult(List<?> items, int resultCode);
}
