package cn.net.braleno.itv.callback;

/**
 * 
 * 文件名：IntCallback.java
 * 
 * 描述：带有int型返回值的回调接口
 */
public interface IntCallback {

	/**
	 * 
	 * 描述：回调处理函数，负责处理获取到的返回值
	 * 
	 * @param resultCode
	 *            获取到的返回值
	 */
	void onResult(int resultCode);
}
