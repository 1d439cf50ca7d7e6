/*
 * Exercises the TV guide tab against the stub server: the channel strip and per-day programme
 * lists, load errors, booking and cancelling with their alarms, a fired reminder, rescheduling
 * after a boot, the appointment list and the channel settings. Before any test the class makes
 * sure, through StartApp, that the stub server runs, and after the last test it stops the server
 * it started. openGuide stores the main activity and the guide in the fields that every helper
 * reads, so it has to run before them. row, tapButton and program work on views and items taken
 * straight from the list's adapter, so they reach rows that are off screen. Reminders are told
 * apart from other scheduled alarms by the appointment action in their pending intent.
 */
package cn.net.braleno.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.braleno.itv.activity.AppointmentListActivity;
import cn.net.braleno.itv.activity.ChannelProgramListActivity;
import cn.net.braleno.itv.activity.ChannelSetActivity;
import cn.net.braleno.itv.activity.MainActivity;
import cn.net.braleno.itv.activity.MovieScreensTest;
import cn.net.braleno.itv.activity.QWeiboSearchActivity;
import cn.net.braleno.itv.activity.adapter.ChannelGalleryAdapter;
import cn.net.braleno.itv.activity.android.widget.DragableListView;
import cn.net.braleno.itv.db.appointment.AppointmentDao;
import cn.net.braleno.itv.db.appointment.ChannelDao;
import cn.net.braleno.itv.domain.Channel;
import cn.net.braleno.itv.domain.TvProgram;
import cn.net.braleno.itv.utils.DateUtils;

import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The TV guide tab (issue 9): programmes per channel and day, reminders, the appointment list, channel settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Group.class, TabShadows.Tabs.class, TabShadows.Host.class, TabShadows.Spec.class,
		TabShadows.Manager.class })
public class TvGuideTest {
	// Set by openGuide; the helpers read them and fail with a NullPointerException if it has not
	// run.
	MainActivity main;
	ChannelProgramListActivity guide;

	@BeforeClass
	public static void startServer() throws Exception {
		// StartApp starts the server only when nothing answers on port 80 of localhost, and its
		// stopServer ends only a server it started itself.
		StartApp.startServer();
	}

	@AfterClass
	public static void stopServer() {
		StartApp.stopServer();
	}

	/** The guide as the user reaches it: the main screen, then its third tab, with today loaded. */
	void openGuide() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab3).performClick();
		guide = (ChannelProgramListActivity) main.getCurrentActivity();
		waitLoaded();
	}

	void waitLoaded() throws Exception {
		// Polls up to 200 times at 50 ms, about 10 s, idling the main looper on each pass so that
		// results posted by loader threads are applied; it returns as soon as the loading bar is
		// hidden, and returns silently once the limit is reached.
		for (int i = 0; i < 200 && guide.findViewById(R.id.loadingbar).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void tap(int id) throws Exception {
		guide.findViewById(id).performClick();
		waitLoaded();
	}

	void tapItem(Activity a, int id, int position) {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(id);
		// Passes the adapter's own item id, so a handler that reads the id gets what a real tap
		// would give.
		view.performItemClick(null, position, view.getAdapter().getItemId(position));
	}

	/** A row of today's list as the screen draws it: time, name, button label or "" when hidden. */
	String row(int position) {
		ListView list = (ListView) guide.findViewById(R.id.listview);
		// Builds a fresh row from the adapter instead of reading a child on screen; a hidden
		// button leaves a trailing space, as in "13:00 name ".
		View row = list.getAdapter().getView(position, null, list);
		TextView button = (TextView) row.findViewById(R.id.item_button);
		return text(row, R.id.item_playtime) + " " + text(row, R.id.item_text) + " "
				+ (button.getVisibility() == View.VISIBLE ? button.getText() : "");
	}

	String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	void tapButton(int position) {
		ListView list = (ListView) guide.findViewById(R.id.listview);
		// The click goes to a row view built just for this call, so the handler is reached through
		// what getView binds, whether or not the row is shown.
		list.getAdapter().getView(position, null, list).findViewById(R.id.item_button).performClick();
	}

	TvProgram program(int position) {
		return (TvProgram) ((ListView) guide.findViewById(R.id.listview)).getAdapter().getItem(position);
	}

	/** The first programme of the list that offers a booking, or -1 (late at night there may be none). */
	int bookable() {
		ListView list = (ListView) guide.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The leading space matters: a cancel label also ends in the booking word but has no
			// space right before it, so only rows that offer booking match.
			if (row(i).endsWith(" 预约")) {
				return i;
			}
		}
		return -1;
	}

	List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		List<ShadowAlarmManager.ScheduledAlarm> reminders = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			// Other alarms can be scheduled as well (the boot test counts one more), so only those
			// whose saved intent has the appointment action count as reminders.
			if ("itv.receiver.action.APPOINTMENT_RECEIVED".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				reminders.add(alarm);
			}
		}
		return reminders;
	}

	Application context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void guideShowsTheServersProgrammesPerChannelAndDay() throws Exception {
		openGuide();
		ChannelGalleryAdapter strip = (ChannelGalleryAdapter) ((AdapterView<?>) guide
				.findViewById(R.id.galleryviewchannel)).getAdapter();
		assertEquals(58, strip.getCount());
		// The day buttons show MM.dd for today and for 86 400 000 ms, one day, earlier.
		assertEquals(DateUtils.format("MM.dd", System.currentTimeMillis()), text(guide, R.id.today));
		assertEquals(DateUtils.format("MM.dd", System.currentTimeMillis() - 86400000L), text(guide, R.id.yesterday));
		// it opens on the second channel
		assertEquals("湖北卫视-节目单", text(guide, R.id.channelname));
		// Row 2 is compared with the booking label removed, since whether it shows depends on the
		// time of day.
		assertEquals("13:00 午间剧场 ", row(2).replace("预约", ""));
		// a channel the server has no programmes for keeps its name over an empty list
		int none = 4;
		tapItem(guide, R.id.galleryviewchannel, none);
		assertEquals(strip.getChannel(none).name + "-节目单", text(guide, R.id.channelname));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.empty_text).getVisibility());

		tapItem(guide, R.id.galleryviewchannel, 0);
		assertEquals("CCTV-1-节目单", text(guide, R.id.channelname));
		// For today, CCTV-1 comes back with six programmes.
		assertEquals(6, ((ListView) guide.findViewById(R.id.listview)).getCount());
		assertTrue(row(0).startsWith("00:30 重播：焦点访谈 "));

		tap(R.id.yesterday);
		assertFalse(guide.findViewById(R.id.yesterday).isEnabled());
		tapItem(guide, R.id.galleryviewchannel, 0);
		// A past day's row ends in a bare space, which means its button is hidden.
		assertEquals("20:05 电视剧：人世间(29) ", row(4));

		// a programme opens the Tencent search for its name
		tapItem(guide, R.id.listview, 4);
		// The start is recorded on main, the guide's parent activity, not on the guide.
		Intent search = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(QWeiboSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("电视剧：人世间(29)", search.getStringExtra("query"));
	}

	@Test
	public void loadErrorsAreReplayedPerDayAndRetriedByATap() throws Exception {
		openGuide();
		// what the task delivers when the server has nothing new (98); yesterday's load meets a refused connection
		guide.onResult(null, 98, 2);
		// The proxy selector is swapped to refuse connections; the finally block restores DIRECT
		// even if the tap throws, so later loads reach the server.
		MovieScreensTest.refuseConnections();
		try {
			tap(R.id.yesterday);
		} finally {
			ProxySelector.setDefault(MovieScreensTest.DIRECT);
		}
		assertEquals(guide.getString(R.string.error_nonet), text(guide, R.id.loaderror_tips));
		// Each day keeps its own last error: the day before yesterday shows the no-update error
		// delivered above with code 98 for day 2, and yesterday shows the network error again
		// although the network is back, so it is replayed, not reloaded.
		tap(R.id.theDayBeforeYesterday);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.loaderror).getVisibility());
		assertEquals(guide.getString(R.string.error_noupdate), text(guide, R.id.loaderror_tips));
		tap(R.id.yesterday);
		assertEquals(guide.getString(R.string.error_nonet), text(guide, R.id.loaderror_tips));

		// The error view's tap starts the reload; the refresh button pressed while it runs answers
		// only with the loading toast.
		guide.findViewById(R.id.loaderror).performClick();
		guide.findViewById(R.id.refresh).performClick();
		assertEquals("正在加载频道数据,请稍候...", ShadowToast.getTextOfLatestToast());
		waitLoaded();
		assertEquals(View.GONE, guide.findViewById(R.id.loaderror).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.rootview).getVisibility());
	}

	/** Opens the guide on CCTV-1 and taps "预约" on its first bookable programme; returns its row. */
	int bookOnCctv1() throws Exception {
		openGuide();
		tapItem(guide, R.id.galleryviewchannel, 0);
		int i = bookable();
		// assumeTrue turns the case with no bookable row into a skipped test instead of a failure.
		assumeTrue("no programme left to book today", i >= 0);
		tapButton(i);
		return i;
	}

	@Test
	public void aBookingSetsTheReminderAndACancelTakesItBack() throws Exception {
		int i = bookOnCctv1();
		TvProgram p = program(i);
		assertEquals(String.format(guide.getString(R.string.appointment_alert_string), p.name),
				ShadowToast.getTextOfLatestToast());
		// After booking, the row offers cancel, and there is one stored appointment and one
		// reminder alarm.
		assertTrue(row(i).endsWith(" 取消预约"));
		assertEquals(1, new AppointmentDao(guide).count());
		assertEquals(1, alarms().size());
		// ten minutes before the programme, within the time the test took
		long at = DateUtils.parse(p.playTime).getTime() - 600000L;
		// Example: a programme at 20:05 gives a trigger at 19:55 of that day, accepted when it is
		// within 60 000 ms.
		assertTrue(Math.abs(alarms().get(0).triggerAtTime - at) < 60000L);

		// A second tap on the same button cancels, which empties both the store and the reminder
		// alarms again.
		tapButton(i);
		assertEquals(guide.getString(R.string.appointment_cancel_alert_string), ShadowToast.getTextOfLatestToast());
		assertTrue(row(i).endsWith(" 预约"));
		assertEquals(0, new AppointmentDao(guide).count());
		assertEquals(0, alarms().size());
	}

	/** Today's rows for CCTV-1 at the given minutes from now (Beijing "HH:mm"), as the guide makes them. */
	void showToday(int... minutes) {
		List<TvProgram> programs = new ArrayList<TvProgram>();
		for (int m : minutes) {
			// Each start is formatted m minutes from now, so -30 is half an hour ago and 25 is in
			// twenty-five minutes.
			programs.add(new TvProgram(new Channel(0, "CCTV-1"), "节目" + m,
					DateUtils.format("HH:mm", System.currentTimeMillis() + m * 60000L)));
		}
		Channel channel = new Channel(0, "CCTV-1");
		channel.programs = programs;
		HashMap<Integer, Channel> day = new HashMap<Integer, Channel>();
		// The map is keyed by the id of the channel at strip position 1, the one the guide opens
		// on, so the delivered list replaces the one shown.
		day.put(strip().getChannel(1).id, channel);
		guide.onResult(day, 0, 0);
	}

	ChannelGalleryAdapter strip() {
		return (ChannelGalleryAdapter) ((AdapterView<?>) guide.findViewById(R.id.galleryviewchannel)).getAdapter();
	}

	@Test
	public void onlyLaterProgrammesAreBookableAndAtMostTwenty() throws Exception {
		long now = System.currentTimeMillis();
		// Skips when now plus or minus 30 minutes crosses midnight, since the HH:mm times would
		// then fall on another day.
		assumeTrue("a day's edge within the rows' half hour", DateUtils.format("dd", now - 1800000L).equals(DateUtils.format("dd", now + 1800000L)));
		openGuide();
		// Rows at -30, +5, +15 and +25 minutes: the past row and the one starting within ten
		// minutes show no button, and +15 is bookable.
		showToday(-30, 5, 15, 25);
		assertEquals("", row(0).substring(row(0).lastIndexOf(' ') + 1));
		assertEquals("", row(1).substring(row(1).lastIndexOf(' ') + 1));
		assertTrue(row(2).endsWith(" 预约"));
		// a row drawn earlier whose start has come within ten minutes
		program(1).status = 1;
		tapButton(1);
		assertEquals(guide.getString(R.string.appointment_alert_noshow), ShadowToast.getTextOfLatestToast());

		AppointmentDao store = new AppointmentDao(guide);
		// Twenty stored appointments fill the limit, so booking row 3 is refused, the count stays
		// at 20 and the row keeps its booking label.
		for (int n = 0; n < 20; n++) {
			store.addAppointment(new TvProgram(new Channel(2, "CCTV-3"), "节目" + n, "23:59"), 3600000L);
		}
		tapButton(3);
		assertEquals(guide.getString(R.string.appointment_count_outofbound), ShadowToast.getTextOfLatestToast());
		assertEquals(20, store.count());
		assertTrue(row(3).endsWith(" 预约"));
	}

	@Test
	public void aFiredReminderNotifiesAndTheOpenScreensFollow() throws Exception {
		int i = bookOnCctv1();
		TvProgram p = program(i);
		// The list is opened while the booking exists, so the test can see an open list follow the
		// fired reminder.
		ListView booked = (ListView) openList().findViewById(R.id.listview);
		assertEquals(1, booked.getCount());

		// Sending the pending intent fires the reminder as the alarm would; idling delivers the
		// broadcast.
		alarms().get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Looks the notification up by id 118114; its text is the channel name, two spaces and the
		// programme name.
		Notification shown = shadowOf(notifications).getNotification(118114);
		assertEquals("CCTV-1  " + p.name, shadowOf(shown).getContentText());
		// The fired appointment leaves the store, and the open list and the guide's row both
		// follow.
		assertEquals(0, new AppointmentDao(context()).count());
		assertEquals(0, booked.getCount());
		assertTrue(row(i).endsWith(" 预约"));
	}

	@Test
	public void afterABootRemainingRemindersAreSetAgainAndPastOnesDropped() throws Exception {
		long now = System.currentTimeMillis();
		// Skips when now plus or minus 20 minutes crosses midnight.
		assumeTrue("a day's edge within the half hour", DateUtils.format("dd", now - 1200000L).equals(DateUtils.format("dd", now + 1200000L)));
		AppointmentDao store = new AppointmentDao(context());
		TvProgram later = new TvProgram(new Channel(0, "CCTV-1"), "新闻联播", DateUtils.format("HH:mm", now + 1200000L));
		// One appointment 20 minutes in the past and one 20 minutes ahead; any reminder alarms
		// already scheduled are cancelled, so the alarms counted afterwards come only from the
		// boot handling.
		store.addAppointment(new TvProgram(new Channel(0, "CCTV-1"), "朝闻天下", DateUtils.format("HH:mm", now - 1200000L)), 1000L);
		store.addAppointment(later, 3000000L);
		AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			alarmManager.cancel(alarm.operation);
		}

		// The boot broadcast has to drop the past appointment, keep the later one and set its
		// reminder ten minutes before its start.
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, store.listAll().size());
		assertEquals(later, store.listAll().get(0));
		assertEquals(1, alarms().size());
		assertTrue(Math.abs(alarms().get(0).triggerAtTime - (DateUtils.parse(later.playTime).getTime() - 600000L)) < 60000L);
		// and the news fetch is scheduled again
		assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
	}

	AppointmentListActivity openList() {
		guide.findViewById(R.id.goback).performClick();
		// The guide's back button starts the list; the test builds the activity from the intent
		// recorded on main, because Robolectric only records the start.
		Intent open = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(AppointmentListActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(AppointmentListActivity.class, open).setup().get();
	}

	@Test
	public void theAppointmentListShowsTheBookingsInOrderAndCancelsOneByATap() throws Exception {
		openGuide();
		AppointmentDao store = new AppointmentDao(context());
		// Added out of order; the expected rows show the list ordering by channel and then by
		// start time, with 19:00 before 23:50 on CCTV-1.
		store.addAppointment(new TvProgram(new Channel(20, "湖北卫视"), "大王小王", "21:20"), 3600000L);
		store.addAppointment(new TvProgram(new Channel(0, "CCTV-1"), "晚间新闻", "23:50"), 3600000L);
		store.addAppointment(new TvProgram(new Channel(0, "CCTV-1"), "新闻联播", "19:00"), 3600000L);
		AppointmentListActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		String[] expected = { "CCTV-1 19:00 新闻联播", "CCTV-1 23:50 晚间新闻", "湖北卫视 21:20 大王小王" };
		for (int i = 0; i < expected.length; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(expected[i], text(row, R.id.item_channelname) + " " + text(row, R.id.item_playtime) + " "
					+ text(row, R.id.item_text));
		}

		// Cancelling row 1, 23:50, moves the Hubei programme up to position 1 and leaves two
		// reminder alarms, so the store's adds had scheduled one alarm each.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.appointment).performClick();
		assertEquals(2, rows.getCount());
		assertEquals("大王小王", ((TvProgram) rows.getAdapter().getItem(1)).name);
		assertEquals(2, alarms().size());
		// Each pass taps a fresh view of whatever row is first at that moment, cancelling the last
		// two; the list then shows its empty text and no reminder alarm is left.
		for (int i = 0; i < 2; i++) {
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.appointment).performClick();
		}
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_text).getVisibility());
		assertEquals(0, alarms().size());
		list.findViewById(R.id.goback).performClick();
		assertTrue(list.isFinishing());
	}

	/** A long press on one row of the settings list, a move to another row and the release there. */
	void drag(ListView list, int from, int to) {
		// Rows are found by adapter position minus the first visible position, so both rows have
		// to be on screen.
		View a = list.getChildAt(from - list.getFirstVisiblePosition());
		View b = list.getChildAt(to - list.getFirstVisiblePosition());
		// x is the middle of the source row; y, the middle of the target row, is used for both the
		// move and the release.
		float x = a.getWidth() / 2f, y = (b.getTop() + b.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, (a.getTop() + a.getBottom()) / 2f, 0));
		// Advancing the clock past the long-press timeout lets the list register the long press
		// before it receives the move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the settings from the guide's title button, drags as given (from, to pairs), goes back. */
	void setChannels(int... drags) {
		guide.findViewById(R.id.refresh).performClick();
		ShadowActivity.IntentForResult open = shadowOf(guide).getNextStartedActivityForResult();
		assertEquals(ChannelSetActivity.class.getName(), open.intent.getComponent().getClassName());
		// visible() lays the settings out, so that its rows have real positions for the drags.
		ChannelSetActivity set = Robolectric.buildActivity(ChannelSetActivity.class, open.intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		// drags must hold an even number of values, read as from and to pairs.
		for (int i = 0; i < drags.length; i += 2) {
			drag((ListView) set.findViewById(R.id.listview), drags[i], drags[i + 1]);
		}
		set.onBackPressed();
		// Hands the settings' result code back to the guide as the system would on return.
		shadowOf(guide).receiveResult(open.intent, shadowOf(set).getResultCode(), null);
	}

	List<String> names(List<?> channels) {
		List<String> names = new ArrayList<String>();
		for (Object c : channels) {
			names.add(((Channel) c).name);
		}
		return names;
	}

	@Test
	public void channelSettingsReorderAndMoveChannelsAndTheGuideFollows() throws Exception {
		ChannelDao channels = new ChannelDao(context());
		List<Channel> all = channels.queryChannels();
		// Saves the first three channels as the shown group and the rest as the other group,
		// giving the rows described below.
		channels.saveChannels(all.subList(0, 3), all.subList(3, all.size()));
		openGuide();
		// rows: header 0, CCTV-1 湖北卫视 东方卫视, header 4, 湖南卫视 北京卫视 ...
		setChannels(3, 1, 6, 2, 1, 5);
		assertEquals(java.util.Arrays.asList("北京卫视", "CCTV-1", "湖北卫视"), names(channels.queryChannels()));
		assertEquals(java.util.Arrays.asList("东方卫视", "湖南卫视"), names(channels.queryTypeOneChannels()).subList(0, 2));
		// The strip follows the three saved channels, and the title names CCTV-1, now at strip
		// position 1, the position the guide opens on.
		assertEquals(3, strip().getCount());
		assertEquals("北京卫视", strip().getChannel(0).name);
		assertEquals("CCTV-1-节目单", text(guide, R.id.channelname));
	}

	@Test
	public void withNoChannelsTheGuideStillOpensTheSettings() throws Exception {
		ChannelDao channels = new ChannelDao(context());
		// Every channel goes to the other group, so the guide has none to show, and its day
		// buttons start out disabled.
		channels.saveChannels(new ArrayList<Channel>(), channels.queryChannels());
		openGuide();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.empty_text2).getVisibility());
		assertFalse(guide.findViewById(R.id.yesterday).isEnabled());
		// rows: header 0, header 1, CCTV-1 ...
		setChannels(2, 1);
		// Returning with a channel starts a load; after it the empty text is gone and CCTV-1's six
		// programmes are listed.
		waitLoaded();
		assertEquals(View.GONE, guide.findViewById(R.id.empty_text2).getVisibility());
		assertEquals("CCTV-1-节目单", text(guide, R.id.channelname));
		assertEquals(6, ((ListView) guide.findViewById(R.id.listview)).getCount());
	}
}
