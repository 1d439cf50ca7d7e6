/*
 * Runs the login screen through SocialStub's login, which loads the authorise page and hands the
 * redirect to the WebView client, then reads what OAuthDao stored.
 */
package cn.net.braleno.itv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.net.braleno.itv.db.appointment.OAuthDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen: the expiry it keeps for a token that lasts an hour, and a refused login. */
@RunWith(RobolectricTestRunner.class)
public class WeiboLoginTest {

	@Test
	public void netEaseAndKaixinKeepTheExpiryAsATime() throws Exception {
		// Types 2 and 5 are the two weibo_type values checked; OAUTH_TYPES turns each one into the
		// key under which the token is stored.
		for (int type : new int[] { 2, 5 }) {
			WeiboLoginActivity a = SocialStub.login(new Intent().putExtra("weibo_type", type));
			String[] stored = new OAuthDao(a).loadToken(WeiboLoginActivity.OAUTH_TYPES[type]);
			// now and the hour the token lasts
			assertTrue(Long.parseLong(stored[4]) > System.currentTimeMillis() + 3500 * 1000L);
		}
	}

	@Test
	public void aRefusedLoginClosesTheScreenWithoutAResultOrAToken() throws Exception {
		WeiboLoginActivity a = Robolectric.buildActivity(WeiboLoginActivity.class,
				new Intent().putExtra("weibo_type", 1)).setup().get();
		// An error in the callback fragment ends the login without any redirect from the server.
		shadowOf(a.webView).getWebViewClient().onPageStarted(a.webView,
				WeiboLoginWebViewClient.CALLBACK_URL + "#error=access_denied&error_code=21330", null);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNull(new OAuthDao(a).loadToken("sina"));
	}
}
