/*
 * Receives a list of dynamics of any type with an integer result code.
 */
package cn.net.braleno.itv.callback;

import java.util.List;

public interface DynamicListCallback {
	void onResult(List<?> dynamics, int resultCode);
}
