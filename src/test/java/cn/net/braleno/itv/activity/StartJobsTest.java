/*
 * Robolectric tests of the main screen's start-up jobs, built with the tab shadows so that
 * MainActivity's tab host can be set up. Each test builds a screen or service, lets its worker
 * run, then reads what it left behind from the application's shadow (broadcasts, started
 * activities and services), ShadowDialog, ShadowToast, or the notification and alarm managers'
 * shadows. Workers finish on other threads, so a test polls with waitFor or idles the main looper
 * before it asserts. The static helpers read a dialog's message, the next started activity and the
 * download notification.
 */
package cn.net.braleno.itv.activity;

import static cn.net.braleno.itv.activity.MovieScreensTest.refuseConnections;
import static cn.net.braleno.itv.activity.MovieScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.TabShadows;
import cn.net.braleno.itv.domain.Version;
import cn.net.braleno.itv.service.AppUpdateService;
import cn.net.braleno.itv.service.ITVService;
import cn.net.braleno.itv.service.PushService;
import cn.net.braleno.itv.utils.ItvInfoStore;
import cn.net.braleno.itv.utils.NotificationUtils;

import java.io.File;
import java.net.ProxySelector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's exit, first run and update check; the APK download; the push poll; the user space tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Group.class, TabShadows.Tabs.class, TabShadows.Host.class, TabShadows.Spec.class,
		TabShadows.Manager.class })
public class StartJobsTest {
	// The one Robolectric application; its shadow records every broadcast and every started
	// activity and service that the tests inspect.
	final Application app = RuntimeEnvironment.getApplication();

	@After
	public void allowConnections() {
		// ProxySelector.setDefault is JVM-wide and static, so a change made during one test would
		// carry over to the next unless it is reset after each test.
		ProxySelector.setDefault(MovieScreensTest.DIRECT);
	}

	// The dialogs checked here all put their text in a view with id R.id.message, so one helper
	// serves the exit, update and forced-update dialogs.
	static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	// Each call removes the activity it returns from the shadow's queue, so a test can call it
	// once just to discard an earlier start.
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The update check as the splash starts it, run until the service stops itself; the dialog it brings, or null. */
	static Dialog checkAtStart() throws Exception {
		// update_type 1 is the extra this check gets; create and startCommand run onCreate and
		// onStartCommand as the host would.
		ITVService service = Robolectric.buildService(ITVService.class, new Intent().putExtra("update_type", 1))
				.create().startCommand(0, 1).get();
		// The check ends with stopSelf, so the service's own stop is the signal that its reply has
		// arrived.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		// Runs whatever the check posted to the main thread, which is where the dialog is shown.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// Null both when no dialog was ever made and when the latest one is no longer showing.
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void backOrTheQuitMenuAsksBeforeTheAppCloses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A back key press does not close the screen at once; it only raises the confirmation
		// dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出程序?", message(ask));
		// Cancel dismisses the dialog and leaves the activity running.
		ask.findViewById(R.id.two_cancel).performClick();
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());

		// clickMenuItem returns true only when the activity handles menu item 10, which brings the
		// same confirmation.
		assertTrue(shadowOf((Activity) main).clickMenuItem(10));
		ask = ShadowDialog.getLatestDialog();
		assertEquals("确定退出程序?", message(ask));
		ask.findViewById(R.id.two_ok).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theShortcutIsAskedForOnTheFirstRunOnly() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Polls instead of checking right after setup, so the shortcut broadcast may be sent after
		// setup returns.
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));
		// Taking index 0 assumes the shortcut request is the first broadcast recorded.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The default passed here is true, so the assertion passes only if the extra is present
		// and set to false.
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(target.hasCategory(Intent.CATEGORY_LAUNCHER));

		// Cleared so that the second launch is judged only by its own broadcasts.
		shadowOf(app).clearBroadcastIntents();
		Robolectric.buildActivity(MainActivity.class).setup();
		// A fixed 300 ms pause gives a late broadcast time to appear; the second launch shares the
		// application, and so whatever the first run stored.
		Thread.sleep(300);
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
	@Test
	public void aNewerVersionAtStartBringsTheUpdateDialogWhoseUpgradeStartsTheDownload() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs with the package's default version code, so the newest served version counts as
		// newer and the dialog appears.
		Dialog update = checkAtStart();
		assertEquals("版本更新", ((TextView) update.findViewById(R.id.title_text)).getText().toString());
		assertEquals("iTV手机客户端2.0： 1.新增影视周报收藏； 2.节目预约提醒更准时。", message(update));
		assertEquals("立即升级", ((TextView) update.findViewById(R.id.two_ok)).getText().toString());
		update.findViewById(R.id.two_ok).performClick();
		assertFalse(update.isShowing());
		// The upgrade button starts the download service rather than an activity, so it is read
		// from the started services.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(AppUpdateService.class.getName(), download.getComponent().getClassName());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theSameVersionBringsNothingAndAForcedUpdateClosesTheAppOnCancel() throws Exception {
		// Sets the installed versionCode to 2; with that value the check ends without a showing
		// dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(checkAtStart());

		// what the check sends for a forced one: the dialog cannot be dismissed, and cancel closes the app
		Version forced = new Version();
		forced.versionCode = 3;
		forced.force = 1;
		forced.desc = "";
		// Sends the broadcast the check would send, straight from the test, so the forced case
		// needs no served version of its own.
		app.sendBroadcast(new Intent("android.receiver.mainaction.CHECKUPDATE").putExtra("version", forced));
		// Delivers the broadcast to the receiver on the main looper, which shows the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本,是否立即升级?", message(update));
		// A forced update's dialog cannot be cancelled with back or an outside tap, only with its
		// buttons.
		assertFalse(shadowOf(update).isCancelable());
		update.findViewById(R.id.two_cancel).performClick();
		assertTrue(main.isFinishing());
	}

	// The service reuses one notification id, so each call returns the notification as it stands
	// now, from progress to done or failed.
	static Notification download(Context app) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(NotificationUtils.downloadNotifyId);
	}

	static String shown(Notification n, int id) {
		// contentView is a RemoteViews, so it has to be inflated into a parent before its text
		// views can be read.
		View v = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theDownloadShowsProgressThenOpensTheInstallerOnTheFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// onCreate as the host calls it, without the controller's idle of the main looper: the
		// download thread's messages would otherwise end the download before the first look
		AppUpdateService service = Robolectric.buildService(AppUpdateService.class).get();
		service.onCreate();
		Notification n = download(app);
		assertEquals(R.drawable.stat_download, n.icon);
		assertEquals("正在下载iTV新版本", n.tickerText.toString());
		assertEquals("0%", shown(n, R.id.notify_download_percenttext));
		// The download ends when the service stops itself; only then does the notification hold
		// its final state.
		waitFor(() -> shadowOf(service).isStoppedBySelf());

		n = download(app);
		assertEquals(R.drawable.stat_icon, n.icon);
		assertEquals("iTV新版本下载完成", n.tickerText.toString());
		// The completed notification's content intent holds the install intent, recovered from the
		// PendingIntent's shadow.
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file is compared by length with the file at stubs/data/ITV/iTV.apk, resolved against
		// the working directory.
		assertEquals(new File("stubs/data/ITV/iTV.apk").length(), apk.length());
		assertEquals("下载完成,点击通知进行安装", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDownloadGivesTheErrorNotificationAndToast() throws Exception {
		// no SD card: the download goes to the app's files; the server cannot be reached
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With connections refused the download fails, which also stops the service; so here
		// create() with its looper idle is harmless.
		refuseConnections();
		AppUpdateService service = Robolectric.buildService(AppUpdateService.class).create().get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		Notification n = download(app);
		assertEquals(R.drawable.stat_download_fail, n.icon);
		assertEquals("iTV新版本下载失败", n.tickerText.toString());
		assertEquals("下载失败,请稍候重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPollWithNothingNewNotifiesNothingAndIsSetAgainIn20Minutes() throws Exception {
		// The poll compares items with this stored create time.
		new ItvInfoStore(app).saveDynamicCreateTime(4102444800000L);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Taken before the service starts, so any alarm it sets for 20 minutes later must trigger
		// at or after before + 1200000 ms.
		long before = System.currentTimeMillis();
		Robolectric.buildService(PushService.class).create().get().onStartCommand(new Intent(), 0, 1);
		// 1200000 ms is 20 minutes; polling until an alarm that far out exists shows the poll has
		// finished and rescheduled.
		waitFor(() -> shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.triggerAtTime >= before + 1200000));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// With the lower bound above, this brackets the alarm: for before = 1000 and now = 1500 it
		// must fall between 1201000 and 1201500.
		assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime <= System.currentTimeMillis() + 1200000);
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// A poll that finds nothing new sends no update broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.noneMatch(i -> "android.receiver.itvdynamicaction.CHECKUPDATE".equals(i.getAction())));
	}

	@Test
	public void theUserSpaceTabsSixEntriesOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab's content is a child activity, reached through getCurrentActivity once the tab
		// is clicked.
		main.findViewById(R.id.tab4).performClick();
		Activity space = main.getCurrentActivity();
		GridView grid = space.findViewById(R.id.gridview);
		Class<?>[] screens = { SettingsActivity.class, ItvControlActivity.class, CollectTabsActivity.class,
				WeiboAccountSettingActivity.class, AboutActivity.class, FeedbackActivity.class };
		assertEquals(screens.length, grid.getCount());
		// Discards any activity started before the grid clicks, so each next() in the loop matches
		// its own click.
		next();
		for (int i = 0; i < screens.length; i++) {
			// The view is null and the id equals the position, so the click listener sees only the
			// index.
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		// The adapter's items are maps, and the label sits under item_text.
		assertEquals("意见反馈", ((java.util.Map<?, ?>) grid.getAdapter().getItem(5)).get("item_text"));
	}
}
