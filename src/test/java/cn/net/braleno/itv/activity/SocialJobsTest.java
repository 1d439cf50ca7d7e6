/*
 * Runs the social jobs as their callers start them: binding and unbinding accounts, sharing a
 * movie to each of six networks, and sharing a newspaper page and a news item while editing their
 * text and picture. NAMES holds the network titles by type number, which the account rows and
 * share titles are checked against. shareMovie sets the static pendingBitmap before building the
 * share screen, then waits for the share button to come on. confirm clicks the OK button of the
 * latest dialog.
 */
package cn.net.braleno.itv.activity;

import static cn.net.braleno.itv.activity.SocialStub.loginFrom;
import static cn.net.braleno.itv.activity.SocialStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.db.appointment.OAuthDao;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The social jobs as their callers start them: accounts, share from a movie, a news item and a newspaper page. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
	/**
	 * The index is the type number: 0 腾讯微博 through 5 开心网.
	 */
	static final String[] NAMES = { "腾讯微博", "新浪微博", "网易微博", "搜狐微博", "人人网", "开心网" };
	final Application app = RuntimeEnvironment.getApplication();

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.two_ok).performClick();
	}

	@Test
	public void accountsBindThroughTheLoginAndUnbindOnATap() throws Exception {
		// Only type 5 starts bound, so only row 5 reads 解除绑定.
		new OAuthDao(app).saveToken("kaixin", "t", "", "", "r", "0");
		WeiboAccountSettingActivity a = Robolectric.buildActivity(WeiboAccountSettingActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.weibo_account_list);
		for (int i = 0; i < 6; i++) {
			View row = list.getChildAt(i);
			assertEquals(NAMES[i], ((TextView) row.findViewById(R.id.weibo_account_type)).getText());
			assertEquals(i == 5 ? "解除绑定" : "绑定", ((TextView) row.findViewById(R.id.bind_button)).getText());
		}
		// Row 3 starts a login for result with weibo_type 3 and request code 10000.
		list.getChildAt(3).findViewById(R.id.bind_button).performClick();
		IntentForResult login = shadowOf(a).peekNextStartedActivityForResult();
		assertEquals(3, login.intent.getIntExtra("weibo_type", -1));
		assertEquals(10000, login.requestCode);
		loginFrom(a);
		// Lets the list refresh after the binding.
		ShadowLooper.idleMainLooper();
		assertEquals("解除绑定", ((TextView) list.getChildAt(3).findViewById(R.id.bind_button)).getText());
		list.getChildAt(5).findViewById(R.id.bind_button).performClick();
		ShadowLooper.idleMainLooper();
		// Unbinding deletes the stored token.
		assertFalse(new OAuthDao(app).hasToken("kaixin"));
		assertEquals("绑定", ((TextView) list.getChildAt(5).findViewById(R.id.bind_button)).getText());
		// The screen sets RESULT_OK once accounts change.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** The share screen as MovieDetailTabsActivity's share dialog opens it (MovieShareDialogListener). */
	Weibo4ShareActivity shareMovie(int type) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Set before the build, so the screen has a picture: rlPic shows and imagePath is set.
		Weibo4ShareActivity.pendingBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		Weibo4ShareActivity a = Robolectric.buildActivity(Weibo4ShareActivity.class, new Intent(app, Weibo4ShareActivity.class)
				.putExtra("sharetitle", "流浪地球").putExtra("contenttype", 0)
				.putExtra("shareurl", "http://media.example/source/upload/item_pic/poster1.png").putExtra("sharetype", type))
				.setup().get();
		// The button comes on once the text, with its short link, is ready.
		waitFor(() -> a.shareButton.isEnabled());
		return a;
	}

	@Test
	public void shareAMovieToEachNetworkLoggingInFirst() throws Exception {
		for (int type = 0; type < 6; type++) {
			Weibo4ShareActivity a = shareMovie(type);
			assertEquals(NAMES[type], text(a, R.id.title));
			String text = a.contentEdit.getText().toString();
			// The text must end with a short link and a trailing space.
			assertTrue(text, text.matches("我正在用iTV手机客户端看《流浪地球》,推荐给大家! http://t.cn/\\w+ "));
			assertEquals(View.VISIBLE, a.findViewById(R.id.rlPic).getVisibility());
			assertNotNull(a.imagePath);
			assertEquals("尚未绑定账号", text(a, R.id.account_info));
			// nanoTime makes the text unique, so it is never refused as a repeat.
			a.contentEdit.append(String.valueOf(System.nanoTime()));
			a.shareButton.performClick();
			assertEquals("请绑定您的" + NAMES[type] + "账号", ShadowToast.getTextOfLatestToast());
			// Login is requested with code 1 here, where the account screen uses 10000.
			assertEquals(1, shadowOf(a).peekNextStartedActivityForResult().requestCode);
			loginFrom(a);
			// Types 0 and 4 show a user name once bound; the others show a bound label.
			assertEquals(type == 0 || type == 4 ? "itv_user" : "已绑定账号", text(a, R.id.account_info));
			a.shareButton.performClick();
			waitFor(a::isFinishing);
			assertEquals(NAMES[type], "分享成功", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void shareANewsItemAndANewspaperPageEditingTextAndPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new OAuthDao(app).saveToken("sina", "t", "", "", "", "3600");
		// a newspaper page (WeeklyNewspaperDetailActivity's ShareDialogClickListener): no link to shorten
		Weibo4ShareActivity.pendingBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		Weibo4ShareActivity a = Robolectric.buildActivity(Weibo4ShareActivity.class, new Intent(app, Weibo4ShareActivity.class)
				.putExtra("sharetitle", "第18期").putExtra("contenttype", 1).putExtra("sharetype", 1)).setup().get();
		// contenttype 1 gives the title in 《》 with no link, so the button is on at once.
		assertEquals("我正在用iTV手机客户端看《第18期》,推荐给大家!", a.contentEdit.getText().toString());
		assertTrue(a.shareButton.isEnabled());
		// the page's picture: a tap views it, the cross removes it once it has shrunk away
		a.findViewById(R.id.weibo_image).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(a.imagePath, view.getStringExtra("image-path"));
		assertTrue(new java.io.File(a.imagePath).isFile());
		a.findViewById(R.id.ivDelPic).performClick();
		// One second of looper time lets the shrink finish, after which the picture is removed and
		// imagePath is null.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, a.findViewById(R.id.rlPic).getVisibility());
		assertNull(a.imagePath);
		// a news item (DynamicDetailShareListener)
		a = Robolectric.buildActivity(Weibo4ShareActivity.class, new Intent(app, Weibo4ShareActivity.class)
				.putExtra("sharetitle", "本周热播：人世间").putExtra("contenttype", 2).putExtra("sharetype", 1)).setup().get();
		// contenttype 2 puts iTV动态: before the title and has no picture.
		assertEquals("iTV动态:本周热播：人世间", a.contentEdit.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.rlPic).getVisibility());
		assertEquals("已绑定账号", text(a, R.id.account_info));
		// the count of characters left: 140 less the text, the prefix and the suffix (2 bytes a Chinese character)
		assertEquals("115", text(a, R.id.text_limit));
		a.findViewById(R.id.ll_text_limit_unit).performClick();
		confirm();
		assertEquals("", a.contentEdit.getText().toString());
		// With the text cleared, 127 is all that is left after the prefix and suffix.
		assertEquals("127", text(a, R.id.text_limit));
		a.shareButton.performClick();
		assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		a.contentEdit.setText("字".repeat(128));
		// 128 characters are one more than 127, so the counter reads -1.
		assertEquals("-1", text(a, R.id.text_limit));
		a.shareButton.performClick();
		assertEquals("分享内容已超出字数限制", ShadowToast.getTextOfLatestToast());
		// A refusal leaves the button on for another try.
		assertTrue(a.shareButton.isEnabled());
	}
}
