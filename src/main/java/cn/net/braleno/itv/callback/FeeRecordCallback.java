/*
 * Receives an Advert object together with an integer result code.
 */
package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.Advert;

public interface FeeRecordCallback {
	void onResult(Advert advert, int resultCode);
}
