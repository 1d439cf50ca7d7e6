package cn.net.braleno.itv.task;

import static cn.net.braleno.itv.activity.SocialStub.redirectOf;
import static cn.net.braleno.itv.task.TaskRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import cn.net.braleno.itv.weibo.QWeiboRequester;
import cn.net.braleno.itv.weibo.QWeiboType;

import com.mime.qweibo.Data;
import com.mime.qweibo.Status;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tencent search through the stub server: pages of 20, newest first, and which page is the last. */
@RunWith(RobolectricTestRunner.class)
public class FetchWeiboTaskTest {
	Data data;
	int code = -100;

	@Test
	public void pagesOfTwentyUntilTheLast() throws Exception {
		OAuthConsumer user = new DefaultOAuthConsumer("YOUR_APP_KEY", "YOUR_APP_SECRET");
		OAuthProvider qq = new DefaultOAuthProvider("https://open.t.qq.com/cgi-bin/request_token",
				"https://open.t.qq.com/cgi-bin/access_token", "https://open.t.qq.com/cgi-bin/authorize");
		String redirect = redirectOf(qq.retrieveRequestToken(user, "http://itv.example/oauth/callback"));
		qq.retrieveAccessToken(user, Uri.parse(redirect).getQueryParameter("oauth_verifier"));
		String token = user.getToken(), secret = user.getTokenSecret(), keyword = "让子弹飞" + System.nanoTime();
		for (int i = 1; i <= 21; i++)
			new QWeiboRequester().publishWeibo("YOUR_APP_KEY", "YOUR_APP_SECRET", token, secret, "#" + keyword + "# " + i, null,
					QWeiboType.ResultType.ResultType_Json);

		run(new FetchWeiboTask((d, c) -> { data = d; code = c; }, keyword, token, secret, 1));
		assertEquals(0, code);
		assertEquals(20, data.getStatuses().size());
		assertEquals("#" + keyword + "# 21", ((Status) data.getStatuses().get(0)).getText());
		assertFalse(data.isLastPage());
		run(new FetchWeiboTask((d, c) -> { data = d; code = c; }, keyword, token, secret, 2));
		assertEquals(1, data.getStatuses().size());
		assertTrue(data.isLastPage());
		// nothing found: an empty last page; a token the network doesn't know: an error
		run(new FetchWeiboTask((d, c) -> { data = d; code = c; }, keyword + "x", token, secret, 1));
		assertTrue(data.getStatuses().isEmpty() && data.isLastPage());
		run(new FetchWeiboTask((d, c) -> { data = d; code = c; }, keyword, "unknown", secret, 1));
		assertEquals(99, code);
	}
}
