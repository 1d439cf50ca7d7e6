/*
 * Runs the Tencent Weibo screens end to end under Robolectric: posting with a topic and a picture,
 * the refusals a post can meet, searching with paging and refresh, and the movie detail's Weibo
 * tab. The helpers act on the UI: pickPicture opens the insert-picture dialog and returns the
 * intent started for result, send types text, taps send and waits until the screen finishes or
 * turns its button back on, search opens the search screen and waits for its loading flag to
 * clear, pull fakes a pull-down drag, and post publishes statuses with the token stored under
 * "qq". Binding happens through SocialStub.loginFrom once a screen has started its login activity.
 */
package cn.net.braleno.itv.activity;

import static cn.net.braleno.itv.activity.SocialJobsTest.text;
import static cn.net.braleno.itv.activity.SocialStub.loginFrom;
import static cn.net.braleno.itv.activity.SocialStub.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView;
import cn.net.braleno.itv.activity.android.widget.QWeiboListView;
import cn.net.braleno.itv.db.appointment.OAuthDao;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.weibo.QWeiboRequester;
import cn.net.braleno.itv.weibo.QWeiboType;

import com.mime.qweibo.Status;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Tencent Weibo: the post screen, the search from the TV guide and the rankings, the movie detail's Weibo tab. */
@RunWith(RobolectricTestRunner.class)
public class QWeiboJobsTest {
	/**
	 * Application context for building intents, the cache dir and OAuthDao.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** Picks a picture in the post screen's "插入图片" dialog: 0 the gallery, 1 the camera. */
	static IntentForResult pickPicture(Activity a, int item) {
		// btn_camera opens the dialog; item 0 picks the gallery and item 1 the camera, and the
		// returned intent is answered later with receiveResult.
		a.findViewById(R.id.btn_camera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	static void writePng(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// A 30x20 ARGB bitmap compressed to PNG gives a real, decodable image file;
			// try-with-resources closes the stream even if compress throws.
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The phone's media store as SDK 35 asks it when a camera intent names a file (Intent.maybeConvertFileToContentUri):
	 * the file (arg) scanned, its URI given back as it came.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Hands back a file Uri built from arg under EXTRA_STREAM, so the camera intent's
			// output Uri keeps the file path the test later writes to.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The rest of the provider answers with nulls and zeros; only call is needed here.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	QWeibo4PostActivity send(QWeibo4PostActivity a, String text) throws Exception {
		a.contentEdit.setText(text);
		a.sendButton.performClick();
		// Covers both outcomes: success finishes the activity and failure turns the button back
		// on. Returns a so callers can check isFinishing.
		waitFor(() -> a.isFinishing() || a.sendButton.isEnabled());
		return a;
	}

	@Test
	public void postWithTheCallersTopicAndAPictureFromTheGalleryOrTheCamera() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// nanoTime makes the topic unique, so the later search finds only this post.
		String topic = "人世间" + System.nanoTime() + "t";
		Intent start = new Intent(app, QWeibo4PostActivity.class).putExtra("keyword", topic);
		QWeibo4PostActivity a = Robolectric.buildActivity(QWeibo4PostActivity.class, start).setup().get();
		assertEquals("腾讯微博", text(a, R.id.title));
		assertEquals("尚未绑定帐号", text(a, R.id.account_info));
		// 140 less the topic "#...#" (a Chinese character counts as two bytes, the limit is 280)
		assertEquals(String.valueOf((280 - ("#" + topic + "#").length() - 3) / 2), text(a, R.id.text_limit));
		// Unbound, the send is refused with a toast and a login activity is started for result
		// with weibo_type 0.
		send(a, "好看");
		assertEquals("请绑定您的腾讯微博账号", ShadowToast.getTextOfLatestToast());
		// peek leaves that intent queued, so loginFrom can answer it.
		assertEquals(0, shadowOf(a).peekNextStartedActivityForResult().intent.getIntExtra("weibo_type", -1));
		loginFrom(a);
		assertEquals("已绑定帐号", text(a, R.id.account_info));

		IntentForResult gallery = pickPicture(a, 0);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		File picked = new File(app.getCacheDir(), "picked.png");
		writePng(picked.getPath());
		// The gallery answers with a file Uri; the screen turns it into imagePath and shows the
		// picture block.
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(picked.getPath(), a.imagePath);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlPic).getVisibility());

		// Registered before the camera pick, so the media store call made while the camera intent
		// is started gets MediaScanner's answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		IntentForResult camera = pickPicture(a, 1);
		// The camera is started for result with request code 3023.
		assertEquals(3023, camera.requestCode);
		// The screen names its output file in the "output" extra; the test writes a PNG there and
		// returns RESULT_OK with no data, so imagePath must come from the file the screen chose.
		String shot = ((Uri) camera.intent.getParcelableExtra("output")).getPath();
		writePng(shot);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot, a.imagePath);

		// The camera picture has replaced the gallery one, so the post carries it.
		assertTrue(send(a, "好看").isFinishing());
		assertEquals("发送微博成功", ShadowToast.getTextOfLatestToast());
		// the post, with its picture, is what a search for the topic finds
		QWeiboSearchActivity search = search(topic + " 12");
		assertEquals(1, search.resultAdapter.getCount());
		Status found = (Status) search.resultAdapter.getItem(0);
		assertEquals("#" + topic + "#好看", found.getText());
		// A picture URL on the post shows the image went up with it.
		assertTrue(found.getMiddlePicture().startsWith("http://open.t.qq.com/pic/"));
	}

	@Test
	public void postRefusedAsSpamARepeatOrForAnOldToken() throws Exception {
		// Built with no extras, so the post has no topic.
		QWeibo4PostActivity a = Robolectric.buildActivity(QWeibo4PostActivity.class).setup().get();
		// Empty text is refused before any binding is asked for.
		send(a, "");
		assertEquals("微博内容不能为空", ShadowToast.getTextOfLatestToast());
		// 141 Chinese characters make 282 bytes, over the 280-byte limit.
		send(a, "字".repeat(141));
		assertEquals("微博内容已超出字数限制", ShadowToast.getTextOfLatestToast());
		a.contentEdit.setText("好看");
		a.sendButton.performClick();
		loginFrom(a);
		// nanoTime keeps this spam text from counting as a repeat, so the spam refusal is what
		// shows.
		send(a, "免费领取 " + System.nanoTime());
		assertEquals("发送微博失败,包含垃圾信息", ShadowToast.getTextOfLatestToast());
		String text = "再看一遍 " + System.nanoTime();
		// A fresh screen posts the text first, so when a sends the same text it is refused as a
		// repeat and a stays open.
		assertTrue(send(Robolectric.buildActivity(QWeibo4PostActivity.class).setup().get(), text).isFinishing());
		send(a, text);
		assertEquals("发送的内容与上次重复", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// a token that the network no longer knows: bind again
		OAuthDao store = new OAuthDao(app);
		// Stores a token the network does not accept.
		store.saveToken("qq", "old", "old", "itv_user", "", "");
		a = Robolectric.buildActivity(QWeibo4PostActivity.class).setup().get();
		send(a, "好看");
		assertEquals("发送微博失败，请重新绑定账号", ShadowToast.getTextOfLatestToast());
		// The failed post removes the stored token and opens the account settings for result.
		assertNull(store.loadToken("qq"));
		assertEquals(WeiboAccountSettingActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	QWeiboSearchActivity search(String query) throws Exception {
		QWeiboSearchActivity a = Robolectric.buildActivity(QWeiboSearchActivity.class,
				new Intent(app, QWeiboSearchActivity.class).putExtra("query", query)).setup().get();
		// The screen sets loading while its request runs.
		waitFor(() -> !a.loading);
		return a;
	}

	static int shown(PullToRefreshListView list) {
		// The adapter count includes the pull header and any "show more" footer; for example 22
		// adapter items with one header and one footer give 20 results.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's "show more" footer, tapped; false when there is none. */
	static boolean showMore(PullToRefreshListView list) {
		if (list.getFooterViewsCount() == 0)
			return false;
		// The footer is the last adapter position; rendering it and clicking it asks for the next
		// page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		return true;
	}

	public static void pull(PullToRefreshListView list) {
		// Each pair is an action and a y value: down at 0, move to 800, up at 800, all at x 10, an
		// 800-pixel downward drag.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 800 }, { MotionEvent.ACTION_UP, 800 } })
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
	}

	/** Posts n statuses "#word# i" as the bound Tencent user. */
	static void post(String word, int n) {
		// Needs a bound "qq" account, since the first two entries of the loaded token are used as
		// token and secret.
		String[] t = new OAuthDao(RuntimeEnvironment.getApplication()).loadToken("qq");
		// i runs from 1 to n, so the newest status is "#word# n".
		for (int i = 1; i <= n; i++)
			new QWeiboRequester().publishWeibo("YOUR_APP_KEY", "YOUR_APP_SECRET", t[0], t[1], "#" + word + "# " + i, null,
					QWeiboType.ResultType.ResultType_Json);
	}

	@Test
	public void searchFromTheTvGuideBindingFirstWithPagesRefreshAndPost() throws Exception {
		// The query adds a date and 重播 after the word, as a programme from the TV guide would.
		String word = "焦点访谈t" + System.nanoTime() + "t", query = word + "12-13 重播";
		// as ChannelProgramListActivity opens it for a programme
		QWeiboSearchActivity a = search(query);
		assertEquals(query, text(a, R.id.title));
		// Unbound: the error view offers to bind, and its tap starts login request 10000 with
		// weibo_type 0.
		assertEquals("您尚未绑定腾讯微博账号,点击绑定", text(a, R.id.loaderror_tips));
		a.errorView.performClick();
		IntentForResult login = shadowOf(a).peekNextStartedActivityForResult();
		assertEquals(10000, login.requestCode);
		assertEquals(0, login.intent.getIntExtra("weibo_type", -1));
		loginFrom(a);
		waitFor(() -> !a.loading);
		// Bound, but nothing has been posted with this word yet.
		assertEquals("暂无数据,点击重试", text(a, R.id.loaderror_tips));
		// 21 posts are one more than a page of 20, so page two holds exactly one.
		post(word, 21);
		// a tap on the message searches again
		a.errorView.performClick();
		waitFor(() -> !a.loading);
		assertEquals(View.GONE, a.errorView.getVisibility());
		assertEquals(20, shown(a.resultList));
		// The newest post comes first.
		assertEquals("#" + word + "# 21", ((Status) a.resultAdapter.getItem(0)).getText());
		assertTrue(showMore(a.resultList));
		waitFor(() -> shown(a.resultList) == 21);
		// After the last page the footer is gone.
		assertFalse(showMore(a.resultList));
		// pulled down: page 1 again, with "show more"
		pull(a.resultList);
		// The refresh reloads page one only, dropping the 21st row and bringing the footer back.
		waitFor(() -> shown(a.resultList) == 20);
		assertTrue(showMore(a.resultList));
		a.findViewById(R.id.post_weibo).performClick();
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(QWeibo4PostActivity.class.getName(), post.getComponent().getClassName());
		// The post screen gets the word taken from the query, not the whole query.
		assertEquals(word, post.getStringExtra("keyword"));
		// a token the network no longer knows: the search fails
		new OAuthDao(app).saveToken("qq", "old", "old", "itv_user", "", "");
		assertEquals("网络不可用,点击重试", text(search(query), R.id.loaderror_tips));
	}

	@Test
	public void movieDetailWeiboTabSearchesTheMovieName() throws Exception {
		// Binds just long enough to post, then deleteByType removes the binding, so the tab starts
		// unbound.
		SocialStub.login(new Intent().putExtra("weibo_type", 0));
		String latest = "流浪地球 " + System.nanoTime();
		post(latest, 1);
		new OAuthDao(app).deleteByType("qq");
		Movie movie = new Movie(101, "流浪地球", "poster1.png", "");
		MovieDetailTabsActivity a = Robolectric.buildActivity(MovieDetailTabsActivity.class,
				new Intent(app, MovieDetailTabsActivity.class).putExtra("movie", movie)).setup().get();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		// Idling lets the pager build tab 1's view before weiboView is read.
		ShadowLooper.idleMainLooper();
		QWeiboListView tab = a.pagerAdapter.weiboView;
		assertEquals("您尚未绑定腾讯微博账号,点击绑定", ((TextView) tab.findViewById(R.id.loaderror_tips)).getText().toString());
		tab.findViewById(R.id.loaderror).performClick();
		loginFrom(a);
		PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.pull_listview);
		waitFor(() -> list.getAdapter() != null && shown(list) > 0);
		// Position 0 is the list's pull header, so item 1 is the first status, the latest post.
		assertEquals("#" + latest + "# 1", ((Status) list.getAdapter().getItem(1)).getText());
	}
}
