package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.Subject;

/**
 * 文件名：ResultErrorCallback.java 
 * 
 * 描述：错误结果的回调接口
 */
public interface ResultErrorCallback {

	/**
	 * 描述：回调处理，负责处理错误发生时的错误信息
	 * 
	 * @param subject
	 *          错误信息
	 */
	void onError(Subject subject);

}
