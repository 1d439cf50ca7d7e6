/*
 * Builds Tencent Weibo open-API requests for posting and searching. Each call creates a fresh
 * OAuth consumer from the app key and secret and the user's token pair, then hands the URL,
 * parameters and consumer to WeiboHttp.
 */
package cn.net.braleno.itv.weibo;

import android.net.Uri;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 腾讯微博开放平台的请求，以应用的key和secret及用户的access token按OAuth 1.0签名
 */
public final class QWeiboRequester {

	private static final String API = "http://open.t.qq.com/api/";

	/**
	 * 发表一条微博，picPath是图片文件时发表带图片的微博。返回服务器的应答，网络出错时为null
	 */
	public String publishWeibo(String appKey, String appSecret, String accessToken, String tokenSecret,
			String content, String picPath, QWeiboType.ResultType format) {
		// LinkedHashMap keeps the parameters in insertion order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("format", format.format);
		params.put("content", content);
		params.put("clientip", "127.0.0.1");
		// A picPath that WeiboHttp.isFile accepts switches to the picture endpoint, with the file
		// sent under the "pic" field.
		String url = API + (WeiboHttp.isFile(picPath) ? "t/add_pic" : "t/add");
		return WeiboHttp.post(url, params, "pic", picPath,
				consumer(appKey, appSecret, accessToken, tokenSecret));
	}

	/**
	 * 搜索含关键字的微博的第page页（从1起），每页pageSize条
	 */
	public String searchWeibo(String appKey, String appSecret, String accessToken, String tokenSecret,
			String keyword, int page, int pageSize, QWeiboType.ResultType format) {
		// The keyword is escaped with Uri.encode, while the page size and page are ints that need
		// no escaping.
		String url = API + "search/t?format=" + format.format + "&keyword=" + Uri.encode(keyword)
				+ "&pagesize=" + pageSize + "&page=" + page;
		return WeiboHttp.get(url, consumer(appKey, appSecret, accessToken, tokenSecret));
	}

	private static OAuthConsumer consumer(String appKey, String appSecret, String accessToken,
			String tokenSecret) {
		OAuthConsumer consumer = new DefaultOAuthConsumer(appKey, appSecret);
		consumer.setTokenWithSecret(accessToken, tokenSecret);
		return consumer;
	}
}
