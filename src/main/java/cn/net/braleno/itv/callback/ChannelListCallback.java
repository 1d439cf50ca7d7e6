/*
 * Receives a list of channels of any type with an integer result code.
 */
package cn.net.braleno.itv.callback;

import java.util.List;

public interface ChannelListCallback {
	void onResult(List<?> channels, int resultCode);
}
