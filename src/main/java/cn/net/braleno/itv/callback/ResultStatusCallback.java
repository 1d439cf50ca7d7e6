package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.Subject;

/**
 * 文件名：ResultStatusCallback.java
 * 
 * 描述：操作状态结果回调接口
 */
public interface ResultStatusCallback {
	/**
	 * 描述：回调处理，处理操作的状态结果
	 * 
	 * @param subject
	 *          操作状态结果
	 */
	public void onResult(Subject subject);

}
