package cn.net.braleno.itv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.net.braleno.itv.db.appointment.OAuthDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each network's login: the redirect its authorise page sends, caught by the WebView's client, ends in a stored token. */
@RunWith(RobolectricTestRunner.class)
public class WeiboLoginTest {
	WeiboLoginActivity activity;

	/** Opens the login screen, follows its authorise page on the stub server, hands the redirect to the client; returns the redirect. */
	private String login(int type) throws Exception {
		WeiboLoginActivity a = activity = SocialStub.login(new Intent().putExtra("weibo_type", type));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return SocialStub.lastRedirect;
	}

	private String[] stored(int type) {
		return new OAuthDao(activity).loadToken(WeiboLoginActivity.OAUTH_TYPES[type]);
	}

	@Test
	public void oauth2TokenInTheRedirectIsStored() throws Exception {
		for (int type : new int[] { 1, 2, 4, 5 }) {
			Bundle sent = com.weibo.net.f.a(login(type));
			assertEquals(sent.getString("access_token"), stored(type)[0]);
			if (type == 2 || type == 5) {
				assertEquals(sent.getString("refresh_token"), stored(type)[3]);
				// the expiry is kept as a time: now and the hour the token lasts
				assertTrue(Long.parseLong(stored(type)[4]) > System.currentTimeMillis() + 3500 * 1000L);
			}
		}
		// Renren's user name is asked for with the new token
		assertEquals("itv_user", stored(4)[2]);
		// a refused login closes the screen without a result or a token
		new OAuthDao(activity).deleteByType("sina");
		WeiboLoginActivity a = Robolectric.buildActivity(WeiboLoginActivity.class,
				new Intent().putExtra("weibo_type", 1)).setup().get();
		shadowOf(a.webView).getWebViewClient().onPageStarted(a.webView,
				WeiboLoginWebViewClient.CALLBACK_URL + "#error=access_denied&error_code=21330", null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNull(new OAuthDao(a).loadToken("sina"));
	}

	@Test
	public void oauth1VerifierInTheRedirectIsExchangedForAnAccessToken() throws Exception {
		for (int type : new int[] { 0, 3 }) {
			Uri redirect = Uri.parse(login(type));
			String[] token = stored(type);
			assertNotEquals(redirect.getQueryParameter("oauth_token"), token[0]);
			assertEquals(32, token[1].length());
			assertEquals("itv_user", token[2]);
		}
	}
}
