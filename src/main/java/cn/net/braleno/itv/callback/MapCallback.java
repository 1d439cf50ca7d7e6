/*
 * Receives a map of any type plus a request code and a result code.
 */
package cn.net.braleno.itv.callback;

import java.util.HashMap;

public interface MapCallback {
	void onResult(HashMap<?, ?> map, int requestCode, int resultCode);
}
