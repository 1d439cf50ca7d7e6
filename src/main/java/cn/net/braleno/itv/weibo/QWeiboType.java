/*
 * Holds the value sent as a request's format parameter; json is the only one defined.
 */
package cn.net.braleno.itv.weibo;

/**
 * 腾讯微博开放平台的参数类型
 */
public final class QWeiboType {

	/**
	 * 返回结果的格式，即请求的format参数
	 */
	public enum ResultType {
		ResultType_Json("json");

		final String format;

		ResultType(String format) {
			this.format = format;
		}
	}
}
