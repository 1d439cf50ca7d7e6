/*
 * Tests the settings screen (update check, group state, image cache), the about screen, feedback
 * and help under Robolectric. withText searches a view tree depth first for a TextView with
 * exactly the given text; tap clicks and then idles the main looper so work the click posted runs.
 * checkFromSettings runs the update check end to end: Robolectric only records the service the
 * settings screen starts, so the test builds ITVService with that intent and runs it itself.
 * Network failures come from MovieScreensTest.refuseConnections, and the @After hook restores the
 * direct proxy.
 */
package cn.net.braleno.itv.activity;

import static cn.net.braleno.itv.activity.MovieScreensTest.refuseConnections;
import static cn.net.braleno.itv.activity.MovieScreensTest.waitFor;
import static cn.net.braleno.itv.activity.StartJobsTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.service.ITVService;
import cn.net.braleno.itv.utils.StorageUtils;

import java.io.File;
import java.net.ProxySelector;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings (update check, groups, image cache), about, feedback and help, as the user space and news tabs open them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Application context for the package manager, connectivity service and assets.
	 */
	final Context app = RuntimeEnvironment.getApplication();

	@After
	public void allowConnections() {
		// ProxySelector is process-wide, so without this reset a refusal would carry into the next
		// test.
		ProxySelector.setDefault(MovieScreensTest.DIRECT);
	}

	/** The shown view whose text is text. */
	static View withText(View v, String text) {
		// Checks v first, then its children in order, and returns the first match; null when
		// nothing matches. Buttons match too, being TextViews.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The loop condition tests instanceof on each pass, so a view that is not a group skips
		// the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view and lets the screen's handler act on it. */
	static void tap(View v) {
		v.performClick();
		// Runs what the click posted to the main looper, such as showing a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps "检测更新" and runs the update check the settings screen starts; the dialog it brings, if any. */
	Dialog checkFromSettings(SettingsActivity settings) throws Exception {
		tap(withText(settings.getWindow().getDecorView(), "检测更新"));
		// The progress dialog shows as soon as the check starts.
		assertTrue(settings.progressDialog.isShowing());
		Intent check = shadowOf(settings).getNextStartedService();
		// update_type 2 is what the settings screen puts on its check.
		assertEquals(2, check.getIntExtra("update_type", 0));
		ITVService service = Robolectric.buildService(ITVService.class, check).create().startCommand(0, 1).get();
		// Ends on either outcome: the service stopping itself or the dialog being dismissed.
		waitFor(() -> shadowOf(service).isStoppedBySelf() || !settings.progressDialog.isShowing());
		// Lets the result posted to the main thread show its dialog or toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(settings.progressDialog.isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog counts only if it is showing and is not the progress dialog; null
		// means the outcome was a toast.
		return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog) ? d : null;
	}

	@Test
	public void checkFromSettingsShowsTheNewerVersionWhoseUpgradeStartsTheDownload() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Dialog update = checkFromSettings(settings);
		assertEquals("版本更新", ((TextView) update.findViewById(R.id.title_text)).getText().toString());
		assertEquals("iTV手机客户端2.0： 1.新增影视周报收藏； 2.节目预约提醒更准时。", message(update));
		// two_ok is the upgrade button, and it starts AppUpdateService.
		update.findViewById(R.id.two_ok).performClick();
		assertEquals("cn.net.braleno.itv.service.AppUpdateService",
				shadowOf(settings).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void checkFromSettingsTellsOfTheLatestVersionNoNetworkAndAConnectionError() throws Exception {
		// With the installed versionCode raised to 2, the same check reports that this is already
		// the latest version instead of offering an update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("当前已是最新版本", message(checkFromSettings(settings)));

		// Failures end in a toast, not a dialog, so checkFromSettings returns null.
		refuseConnections();
		assertNull(checkFromSettings(settings));
		assertEquals("连接服务器失败,请稍候重试", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the check fails with a different toast from the refused
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(checkFromSettings(settings));
		assertEquals("网络不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupsKeepTheirStateAndTheImageCacheIsMeasuredAndCleared() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Starting from an empty cache dir makes the measured size exactly this file's.
		StorageUtils.deleteRecursively(new File(ImageCache.tempPicDir));
		File picture = new File(ImageCache.tempPicDir, "movie/1234");
		picture.getParentFile().mkdirs();
		// 1536 bytes is 1536 / 1024 = 1.5 KB, shown below as "1.50K".
		Files.write(picture.toPath(), new byte[1536]);
		assertEquals(1536, StorageUtils.getSize(picture));
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
		ExpandableListView list = first.get().findViewById(R.id.expandablelistview);
		// Both groups start expanded.
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		// Clicking group 0's header collapses it, and the new state outlives the activity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertFalse(list.isGroupExpanded(0));
		// Destroying the first screen before the second opens shows the state is stored, not kept
		// in memory.
		first.pause().stop().destroy();

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ExpandableListView again = settings.findViewById(R.id.expandablelistview);
		assertFalse(again.isGroupExpanded(0));
		assertTrue(again.isGroupExpanded(1));
		// The size is measured in the background, so the test waits for the text.
		waitFor(() -> withText(again, "清除图片缓存,当前缓存大小为1.50K") != null);

		tap(withText(again, "清空缓存"));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定清除缓存?", message(ask));
		ask.findViewById(R.id.two_ok).performClick();
		// Clearing deletes the file, and the size text drops to 0K.
		waitFor(() -> withText(again, "清除图片缓存,当前缓存大小为0K") != null);
		assertFalse(picture.exists());
		assertFalse(settings.progressDialog.isShowing());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		// without an SD card the size is unknown and clearing fails
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The size cannot be read without the card, and confirming the clear ends in the failure
		// toast.
		SettingsActivity noCard = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		waitFor(() -> withText(noCard.findViewById(R.id.expandablelistview), "清除图片缓存,无法获取缓存大小") != null);
		tap(withText(noCard.findViewById(R.id.expandablelistview), "清空缓存"));
		ShadowDialog.getLatestDialog().findViewById(R.id.two_ok).performClick();
		waitFor(() -> "清除缓存失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutShowsTheManifestsVersion() throws Exception {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version shown comes from the manifest.
		assertEquals("V1.0", text(about, R.id.versionnum));
	}
	@Test
	public void feedbackCountsRefusesBadFieldsSendsAGoodOneAndTellsOfAFailedSend() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		TextView content = feedback.findViewById(R.id.feedback_content);
		TextView mobile = feedback.findViewById(R.id.feedback_mobile);
		TextView email = feedback.findViewById(R.id.feedback_email);
		View send = feedback.findViewById(R.id.feedback_commit);
		// The counter starts at 200; six Chinese characters bring it to 194, so here each
		// character counts as one.
		assertEquals("200", text(feedback, R.id.text_limit));
		content.setText("节目单很好用");
		assertEquals("194", text(feedback, R.id.text_limit));
		// Tapping the counter asks before clearing the text.
		tap(feedback.findViewById(R.id.ll_text_limit_unit));
		assertEquals("确定要清除文字吗？", message(ShadowDialog.getLatestDialog()));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.two_ok));
		assertEquals("", content.getText().toString());
		assertEquals("200", text(feedback, R.id.text_limit));

		// Whitespace-only content is refused as empty.
		content.setText("  ");
		tap(send);
		assertEquals("请输入建议内容", message(ShadowDialog.getLatestDialog()));
		content.setText("节目单很好用");
		// These ten digits are refused; the eleven digits set next are accepted.
		mobile.setText("2380013800");
		tap(send);
		assertEquals("手机号码格式不正确", message(ShadowDialog.getLatestDialog()));
		mobile.setText("13800138000");
		// An address without a dot in its domain is refused.
		email.setText("user@example");
		tap(send);
		assertEquals("电子邮箱格式不正确", message(ShadowDialog.getLatestDialog()));
		email.setText("li.ming@my-mail.com");
		// 201 characters put the counter at -1, and sending is refused with a toast rather than a
		// dialog.
		content.setText(new String(new char[201]).replace('\0', '好'));
		assertEquals("-1", text(feedback, R.id.text_limit));
		tap(send);
		assertEquals("建议内容已超出字数限制", ShadowToast.getTextOfLatestToast());

		content.setText("节目单很好用");
		tap(send);
		// The button is off while sending and comes back on when the answer arrives.
		waitFor(send::isEnabled);
		assertEquals("提交成功,感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// Success clears all three fields; the failed send below keeps the content.
		assertEquals("", content.getText().toString() + mobile.getText() + email.getText());

		refuseConnections();
		content.setText("回看节目能否延长到七天");
		tap(send);
		waitFor(send::isEnabled);
		assertEquals("提交失败,请稍候重试", ShadowToast.getTextOfLatestToast());
		assertEquals("回看节目能否延长到七天", content.getText().toString());
	}

	/** The help screen as the news tab opens it. */
	static ItvHelpActivity help(int id) {
		// The "id" extra chooses the help page.
		return Robolectric.buildActivity(ItvHelpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ItvHelpActivity.class).putExtra("id", id)).setup().get();
	}

	@Test
	public void helpPagesShowTheServersTextThroughThePageScript() throws Exception {
		String page = new String(app.getAssets().open("itv_help.html").readAllBytes(), "UTF-8");
		// The asset page reads its body through the script interface named help.
		assertTrue(page.contains("help.getBody()"));
		// Each pair is a page id and text that page's body must contain.
		String[][] pages = { { "2", "资费说明" }, { "3", "iTV业务介绍" }, { "5", "常见问题" } };
		for (String[] p : pages) {
			ItvHelpActivity help = help(Integer.parseInt(p[0]));
			WebView web = help.findViewById(R.id.webview);
			// The asset page is loaded only once the server text has been fetched.
			waitFor(() -> "file:///android_asset/itv_help.html".equals(shadowOf(web).getLastLoadedUrl()));
			// what the page's script gets, then the page finishing
			assertTrue(((HelpJavaScriptInterface) shadowOf(web).getJavascriptInterface("help")).getBody()
					.contains(p[1]));
			assertEquals(View.VISIBLE, help.loadingBar.getVisibility());
			// onPageFinished is called by hand because Robolectric's WebView runs no pages; it
			// hides the loading bar.
			shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/itv_help.html");
			assertEquals(View.GONE, help.loadingBar.getVisibility());
		}
	}

	@Test
	public void helpErrorsShowTheirViewsAndATapRetries() throws Exception {
		refuseConnections();
		ItvHelpActivity help = help(3);
		WebView web = help.findViewById(R.id.webview);
		// With connections refused, the error view and no-network tip show and the loading bar is
		// hidden.
		waitFor(() -> help.loadErrorView.getVisibility() == View.VISIBLE);
		assertEquals("网络不可用,点击重试", text(help, R.id.loaderror_tips));
		assertEquals(View.GONE, help.loadingBar.getVisibility());
		// Restored before the retry, so the tap's new fetch succeeds and loads the page.
		ProxySelector.setDefault(MovieScreensTest.DIRECT);
		tap(help.loadErrorView);
		assertEquals(View.GONE, help.loadErrorView.getVisibility());
		waitFor(() -> "file:///android_asset/itv_help.html".equals(shadowOf(web).getLastLoadedUrl()));
		// the server without this page: code 98 from FetchIntroTask
		help.onResult(null, 98);
		assertEquals("暂无数据,点击重试", text(help, R.id.loaderror_tips));
		assertEquals(View.VISIBLE, help.loadErrorView.getVisibility());

		// the user guide is a page on the guide server, without the script interface
		ItvHelpActivity guide = help(10);
		// Page 10 loads a remote URL straight into the WebView, with no help interface added.
		WebView guideWeb = guide.findViewById(R.id.webview);
		assertEquals("http://guide.example/intro/mobile", shadowOf(guideWeb).getLastLoadedUrl());
		assertNull(shadowOf(guideWeb).getJavascriptInterface("help"));
		// Called by hand with error -2; the screen shows its error view and loads blank data with
		// an about:blank base URL.
		shadowOf(guideWeb).getWebViewClient().onReceivedError(guideWeb, -2, "net::ERR", "http://guide.example/intro/mobile");
		assertEquals(View.VISIBLE, guide.loadErrorView.getVisibility());
		assertEquals("网络不可用,点击重试", text(guide, R.id.loaderror_tips));
		assertEquals("about:blank", shadowOf(guideWeb).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(View.GONE, guide.loadingBar.getVisibility());
		// The tap loads the same URL again and shows the loading bar.
		tap(guide.loadErrorView);
		assertEquals(View.GONE, guide.loadErrorView.getVisibility());
		assertEquals("http://guide.example/intro/mobile", shadowOf(guideWeb).getLastLoadedUrl());
		assertEquals(View.VISIBLE, guide.loadingBar.getVisibility());
	}
}
