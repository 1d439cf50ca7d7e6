/*
 * Robolectric tests of the news screens against the stub server. They cover the news tab inside
 * MainActivity, ItvDynamicActivity started over headlines stored with ItvDynamicDao, the paged
 * news list refreshed by PushService, and the detail screen opened from PushService's
 * notification. next takes each started Intent off the application's queue, and start builds the
 * activity that the Intent names. The help expansion state and the last-seen news time are shared
 * with the screens through ItvInfoStore.
 */
package cn.net.braleno.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.braleno.itv.activity.ItvDynamicActivity;
import cn.net.braleno.itv.activity.ItvDynamicDetailActivity;
import cn.net.braleno.itv.activity.ItvDynamicListActivity;
import cn.net.braleno.itv.activity.MainActivity;
import cn.net.braleno.itv.activity.Weibo4ShareActivity;
import cn.net.braleno.itv.activity.android.widget.ImageHeaderView;
import cn.net.braleno.itv.db.appointment.ItvDynamicDao;
import cn.net.braleno.itv.domain.ItvDynamic;
import cn.net.braleno.itv.service.PushService;
import cn.net.braleno.itv.utils.ItvInfoStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The news tab, the news list with the push service's refresh, and the news detail with its share dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Group.class, TabShadows.Tabs.class, TabShadows.Host.class, TabShadows.Spec.class,
		TabShadows.Manager.class })
public class NewsJobsTest {
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Activity start(Intent i) throws Exception {
		// asSubclass throws if the named class is not an Activity.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	static int dot(LinearLayout dots, int i) {
		// Lit and dark dots are told apart by the resource id that each drawable was created from.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void newsTabFetchesTheNewestWithPicturesKeepsTheHelpStateAndOpensItsScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab5).performClick();
		Activity news = main.getCurrentActivity();
		StartApp.settle(news, 2000, 20000);
		AdapterView<?> gallery = news.findViewById(R.id.imageGallery);
		// the three newest items that have a picture, newest first, kept for the next start
		assertEquals(3, gallery.getCount());
		assertEquals("欧洲杯直播安排", ((TextView) news.findViewById(R.id.subjectTitle)).getText().toString());
		// The fetched items are also written to the database, where the next start finds them.
		assertEquals(3, new ItvDynamicDao(news).loadAll().size());
		LinearLayout dots = news.findViewById(R.id.linearLayDotImageArray);
		assertEquals(3, dots.getChildCount());
		assertEquals(R.drawable.ic_poster_indicate_light, dot(dots, 0));
		assertEquals(R.drawable.ic_poster_indicate_dark, dot(dots, 2));
		ImageView picture = (ImageView) ((LinearLayout) gallery.getSelectedView()).getChildAt(0);
		assertEquals(1, picture.getTag());

		// Tapping help collapses the sub menu and saves that state, which is the state the second
		// test starts from.
		news.findViewById(R.id.help).performClick();
		assertEquals(View.GONE, news.findViewById(R.id.help_sub).getVisibility());
		assertTrue(!new ItvInfoStore(news).isExpandMore());
		news.findViewById(R.id.help_0).performClick();
		assertEquals("cn.net.braleno.itv.activity.MovieSortTabsActivity", next().getComponent().getClassName());
		news.findViewById(R.id.help_1).performClick();
		Intent help = next();
		assertEquals("cn.net.braleno.itv.activity.ItvHelpActivity", help.getComponent().getClassName());
		// The help screen is opened with extra id 10.
		assertEquals(10, help.getIntExtra("id", 0));
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		// The chosen item travels as a Parcelable under "itvdynamic".
		assertEquals("欧洲杯直播安排", next().<ItvDynamic>getParcelableExtra("itvdynamic").title);
	}

	@Test
	public void storedHeadlinesShowAtOnceWithTheSavedHelpStateAndTheOnlyDotLit() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// newer than anything on the server, which then sends nothing
		new ItvDynamicDao(app).replaceAll(Arrays.asList(
				new ItvDynamic("已存的动态", "euro_cup.png", "<p>x</p>", 4102444800000L, "", "", "公告")));
		// The collapsed state is saved before the screen starts, so the screen opens with the sub
		// menu hidden and the right arrow shown.
		new ItvInfoStore(app).saveExpandMore(false);
		Activity news = Robolectric.buildActivity(ItvDynamicActivity.class).setup().get();
		// The stored headline is counted right after setup, before any settle, so it is shown
		// without waiting for the server.
		assertEquals(1, ((AdapterView<?>) news.findViewById(R.id.imageGallery)).getCount());
		assertEquals(View.GONE, news.findViewById(R.id.help_sub).getVisibility());
		assertEquals(R.drawable.arrow_right,
				shadowOf(((ImageView) news.findViewById(R.id.help_arrow)).getDrawable()).getCreatedFromResId());
		StartApp.settle(news, 1000, 10000);
		assertEquals("已存的动态", ((TextView) news.findViewById(R.id.subjectTitle)).getText().toString());
		assertEquals(R.drawable.ic_poster_indicate_light, dot(news.findViewById(R.id.linearLayDotImageArray), 0));
	}

	@Test
	public void newsListPagesShowsMoreAndRefreshesWhenThePushServiceFindsNews() throws Exception {
		Activity list = start(new Intent(RuntimeEnvironment.getApplication(), ItvDynamicListActivity.class));
		StartApp.settle(list, 1000, 10000);
		AdapterView<?> rows = list.findViewById(R.id.pull_listview);
		// the pull header, ten rows and the show-more footer
		assertEquals(12, rows.getCount());
		assertEquals("六一亲子观影月 活动时间：2024-06-01-2024-06-30", String.join(" ", StartApp.lines(rows.getChildAt(4), false)));
		// The footer is built through the adapter and clicked, which loads the next page.
		rows.getAdapter().getView(11, null, rows).performClick();
		StartApp.settle(list, 1000, 10000);
		// the last two of twelve; the footer goes
		assertEquals(13, rows.getCount());

		// a newer item than the one the list marked as seen: notified, and the list reloads page 1
		ItvInfoStore store = new ItvInfoStore(list);
		// The list records the creation time of the newest item it has shown.
		assertEquals(1717372800L, store.getDynamicCreateTime());
		// After this value is stored, PushService's run finds an item newer than it.
		store.saveDynamicCreateTime(1717113600000L);
		// onStartCommand is called directly on the created service, with start id 1.
		Robolectric.buildService(PushService.class).create().get().onStartCommand(new Intent(), 0, 1);
		StartApp.settle(list, 1000, 10000);
		// The refresh goes back to page 1: the header, ten rows and the footer again.
		assertEquals(12, rows.getCount());
		Notification n = shadowOf((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("欧洲杯直播安排", shadowOf(n).getContentText());
		// Position 0 is the pull header, so position 2 is the second news item.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		assertEquals("客服电话调整", next().<ItvDynamic>getParcelableExtra("itvdynamic").title);
	}

	@Test
	public void detailFromTheNotificationSharesItsTitleAndPictureAndReturnsToTheMainScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new ItvInfoStore(app).saveDynamicCreateTime(1717113600000L);
		Robolectric.buildService(PushService.class).create().get().onStartCommand(new Intent(), 0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted from background work, so the test polls for up to 100 × 100
		// ms, about ten seconds.
		for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
			Thread.sleep(100);
		}
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The detail screen is started from the Intent saved in the notification's PendingIntent,
		// as tapping it would do.
		Activity detail = start(shadowOf(n.contentIntent).getSavedIntent());
		StartApp.settle(detail, 1000, 10000);
		ImageHeaderView header = detail.findViewById(R.id.image_header);
		assertEquals("欧洲杯直播安排", header.announceTitle.getText().toString());
		assertEquals("<p>欧洲杯全部场次iTV直播、回看。</p>",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		assertTrue(header.imageLoad.getBitmap() != null);

		detail.findViewById(R.id.share).performClick();
		// Share item 2 opens Weibo4ShareActivity. The picture goes through the static
		// pendingBitmap, as the same instance, not through the Intent.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		Intent share = next();
		assertEquals(Weibo4ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("欧洲杯直播安排", share.getStringExtra("sharetitle"));
		assertEquals(2, share.getIntExtra("contenttype", 0));
		assertEquals(2, share.getIntExtra("sharetype", -1));
		assertSame(header.imageLoad.getBitmap(), Weibo4ShareActivity.pendingBitmap);
		detail.findViewById(R.id.share).performClick();
		// Item 6 starts a message Intent whose sms_body contains the title.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(6);
		assertTrue(next().getStringExtra("sms_body").contains("欧洲杯直播安排"));

		detail.onBackPressed();
		// Back both finishes the detail screen and starts MainActivity.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		// started without its item: it closes, and a device then destroys it without starting it
		ActivityController<ItvDynamicDetailActivity> bare = Robolectric.buildActivity(ItvDynamicDetailActivity.class).create();
		// It finishes during create, so only destroy follows.
		assertTrue(bare.get().isFinishing());
		bare.destroy();
	}
}
