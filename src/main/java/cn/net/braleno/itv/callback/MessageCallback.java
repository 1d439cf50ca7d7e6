package cn.net.braleno.itv.callback;

/**
 * Delivers a received message string together with a result code.
 */
public interface MessageCallback {

	/**
	 * 
	 * 描述：接收消息时的操作
	 * 
	 * @param message
	 *            接收到的消息
	 * **/
	void onResult(String message, int resultCode);
}
