package cn.net.braleno.itv.callback;

import cn.net.braleno.itv.domain.Subject;

/**
 * 文件名：ResultCallback.java 
 * 
 * 描述：操作返回值结果的回调接口
 */
public interface ResultCallback {
	/**
	 * 描述：处理函数，负责处理返回值结果
	 * 
	 * @param subject
	 *            返回值结果
	 */
	void onResult(Subject subject);
}
