/*
 * Checks how the share screen reacts when the share is refused: a repeated text, then a token that
 * no longer works. share opens the screen with sharetype 1 and a title, types the text, taps share
 * and waits until the screen finishes or turns its button back on. A working token is first taken
 * from the redirect that redirectOf gives for a response_type=token authorize request and stored
 * under "sina". After the repeat, an invalid token must be deleted and a login restarted for
 * result with request code 2.
 */
package cn.net.braleno.itv.activity;

import static cn.net.braleno.itv.activity.SocialStub.redirectOf;
import static cn.net.braleno.itv.activity.SocialStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.net.braleno.itv.db.appointment.OAuthDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What a share to Sina that the network refuses turns into: the handler's message and what follows. */
@RunWith(RobolectricTestRunner.class)
public class ShareMessageHandlerTest {

	private Weibo4ShareActivity share(String text) throws InterruptedException {
		Weibo4ShareActivity a = Robolectric.buildActivity(Weibo4ShareActivity.class,
				new Intent().putExtra("sharetype", 1).putExtra("sharetitle", "让子弹飞")).setup().get();
		a.contentEdit.setText(text);
		a.shareButton.performClick();
		// Waits for either outcome: success finishes the screen and a refusal turns the button
		// back on.
		waitFor(() -> a.isFinishing() || a.shareButton.isEnabled());
		return a;
	}

	@Test
	public void aRepeatIsRefusedAndAnOldTokenAsksToBindAgain() throws Exception {
		OAuthDao store = new OAuthDao(RuntimeEnvironment.getApplication());
		String redirect = redirectOf("https://api.weibo.com/oauth2/authorize?response_type=token&redirect_uri="
				+ WeiboLoginWebViewClient.CALLBACK_URL);
		// The token is stored with an expiry of "3600" and the other fields empty.
		store.saveToken("sina", com.weibo.net.SinaRedirectParser.parse(redirect).getString("access_token"), "", "", "", "3600");
		String text = "好片推荐 " + System.nanoTime();
		// The first share goes out; the same text again is refused and the screen stays open.
		share(text);
		assertEquals(false, share(text).isFinishing());
		assertEquals("分享的内容与上次重复", ShadowToast.getTextOfLatestToast());

		// A token the network does not know.
		store.saveToken("sina", "no-longer-valid", "", "", "", "3600");
		Weibo4ShareActivity a = share(text);
		assertEquals("分享失败，请重新绑定账号", ShadowToast.getTextOfLatestToast());
		assertNull(store.loadToken("sina"));
		assertEquals(2, shadowOf(a).getNextStartedActivityForResult().requestCode);
	}
}
