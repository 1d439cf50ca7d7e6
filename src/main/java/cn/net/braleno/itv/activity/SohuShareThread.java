/*
 * Posts the share text through TwitterStatusClient, signed with the stored token pair. It includes
 * the picture when hasPicture() holds, then maps the HTTP status to a result code for done.
 */
package cn.net.braleno.itv.activity;

import com.c.a.a.TwitterStatusClient;

/**
 * 分享到搜狐微博（有图片时带图片）。TwitterStatusClient返回HTTP状态：200为分享成功，401为token已失效，
 * 403为与上次内容重复。
 */
final class SohuShareThread extends ShareThread {

	private final String token;

	private final String tokenSecret;

	SohuShareThread(Weibo4ShareActivity activity, String text, String token, String tokenSecret) {
		super(activity, text);
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	@Override
	public final void run() {
		TwitterStatusClient client = new TwitterStatusClient();
		client.authorize(token, tokenSecret);
		int status;
		try {
			status = hasPicture() ? client.postStatusWithImage(text, activity.imagePath) : client.postStatus(text);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception is reported as -1, which the mapping below turns into code 2, the same
			// as any unlisted status.
			status = -1;
		}
		// For example, 200 gives 1, 401 gives 5, 403 gives 4, and 500 or -1 gives 2.
		done(status == 200 ? 1 : status == 401 ? 5 : status == 403 ? 4 : 2);
	}

}
