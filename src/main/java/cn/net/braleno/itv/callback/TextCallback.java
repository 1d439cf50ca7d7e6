/*
 * Receives a text string together with an integer result code.
 */
package cn.net.braleno.itv.callback;

public interface TextCallback {
	void onResult(String text, int resultCode);
}
