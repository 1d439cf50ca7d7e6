/*
 * Robolectric tests that drive the remote, binding, login, account info and bill screens against a
 * stub server over HTTP, with the TabShadows shadows installed. Each screen is reached the way the
 * app reaches it. openRemote clicks through MainActivity's tab4 grid, accountMenu clicks a remote
 * menu item, and the Intent that was started is then built into the next activity. Background work
 * reports back through the main looper, so every wait goes through until. Dialog texts are read
 * from the latest dialog's message view. GlobalState.cachedItem is static, which is why resetCache
 * clears it after each test.
 */
package cn.net.braleno.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.net.braleno.itv.activity.ItvBindAccountActivity;
import cn.net.braleno.itv.activity.ItvControlActivity;
import cn.net.braleno.itv.activity.ItvInfoTabsActivity;
import cn.net.braleno.itv.activity.ItvUserLoginActivity;
import cn.net.braleno.itv.activity.MainActivity;
import cn.net.braleno.itv.activity.android.widget.ItvCostlistView;
import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.task.CostQueryTask;
import cn.net.braleno.itv.utils.GlobalState;
import cn.net.braleno.itv.utils.ItvInfoStore;
import cn.net.braleno.itv.utils.NetworkUtils;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The iTV account jobs from the user space tab (remote, binding, login, account info, bill) on the
 * stub server's accounts (stubs/data/accounts.tsv, bill.tsv); the server's binding state is left as found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Group.class, TabShadows.Tabs.class, TabShadows.Host.class, TabShadows.Spec.class,
		TabShadows.Manager.class })
public class ItvAccountJobsTest {
	// This is the stub's controller address. get uses it only to read the sent SMS code and to
	// undo the binding made in the bind test.
	static final String ADSL = "http://adsl.example/adslcontroller/";
	// The tests save bindings and logins here so the screens under test read them.
	ItvInfoStore store = new ItvInfoStore(RuntimeEnvironment.getApplication());

	@After
	public void resetCache() {
		// A static field outlives each test in the same process; clearing it stops one test's
		// login from opening the account screen in the next.
		GlobalState.cachedItem = null;
	}

	@Test
	public void remoteLocksAndUnlocksTheBoundAccountOneCommandAtATime() throws Exception {
		ItvControlActivity remote = openRemote();
		remote.findViewById(R.id.lock).performClick();
		// With no saved binding, lock sends nothing and asks instead. The dialog's positive button
		// then starts the bind screen.
		AlertDialog noBinding = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(remote.getString(R.string.dialog_account_nobind_noverify), shadowOf(noBinding).getMessage());
		noBinding.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's posted work runs only when the looper is idled, so this must happen before
		// the started Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ItvBindAccountActivity.class.getName(), nextStarted().getComponent().getClassName());

		// This mobile and account pair is one the stub holds, so the lock goes through.
		store.saveAdslAccount("13800000001", "ITV02700001");
		Dialog progress = confirm(remote, R.id.lock, "您确定要锁定吗？");
		// A second command while the first is still running only raises a toast. The lock's own
		// toast replaces it once the progress dialog closes.
		remote.findViewById(R.id.unlock).performClick();
		assertEquals(remote.getString(R.string.itv_cmd_isrunning), ShadowToast.getTextOfLatestToast());
		until(() -> !progress.isShowing());
		assertEquals("您的iTV账户已锁定。", ShadowToast.getTextOfLatestToast());
		Dialog progress2 = confirm(remote, R.id.unlock, "您确定要解锁吗？");
		until(() -> !progress2.isShowing());
		assertEquals("您的iTV账户已解锁。", ShadowToast.getTextOfLatestToast());

		// a binding the server doesn't hold: its message
		store.saveAdslAccount("13800000009", "ITV02700001");
		Dialog progress3 = confirm(remote, R.id.lock, "您确定要锁定吗？");
		until(() -> !progress3.isShowing());
		assertEquals("该手机号码未绑定此iTV账号，请先绑定", dialogMessage());
	}

	@Test
	public void bindingWithTheSmsCodeIsWhatTheRemoteThenUses() throws Exception {
		String mobile = "13900000012";
		ItvControlActivity remote = openRemote();
		remote.findViewById(R.id.bind).performClick();
		Intent open = nextStarted();
		ActivityController<ItvBindAccountActivity> first = Robolectric.buildActivity(ItvBindAccountActivity.class, open).setup();
		ItvBindAccountActivity bind = first.get();
		// Ten digits fail the format check before any request is sent.
		type(bind, R.id.mobile_number, "1390000001");
		bind.findViewById(R.id.getcode).performClick();
		assertEquals("手机号为空或者格式错误", dialogMessage());
		type(bind, R.id.mobile_number, mobile);
		bind.findViewById(R.id.getcode).performClick();
		// After a valid number, the latest dialog is the progress dialog of the code request.
		Dialog progress = ShadowDialog.getLatestDialog();
		try {
			until(() -> !progress.isShowing());
			assertEquals("短信验证码已发送", dialogMessage());
			TextView getCode = bind.findViewById(R.id.getcode);
			// The countdown starts at 60 seconds and shows on the button itself.
			assertEquals("60秒", getCode.getText().toString());

			// leaving the screen and coming back: the countdown goes on (the real clock's seconds)
			first.pause().stop().destroy();
			// The screen is rebuilt from the same Intent, as the app would restart it.
			bind = Robolectric.buildActivity(ItvBindAccountActivity.class, open).setup().get();
			TextView again = bind.findViewById(R.id.getcode);
			assertTrue(again.getText().toString(), again.getText().toString().matches("(60|5\\d)秒"));
			assertFalse(again.isEnabled());
			// Once 61 seconds have passed on the main looper, the countdown has ended: the label
			// is back and the button works again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals("获取", again.getText().toString());
			assertTrue(again.isEnabled());

			// This reads the code the stub recorded as sent to that mobile.
			String code = get(ADSL + "sms_outbox?mobile=" + mobile);
			type(bind, R.id.network_account, "ITV02700002");
			type(bind, R.id.account_password, "itv456");
			type(bind, R.id.mobile_number, mobile);
			// The chosen code is always different from the real one: 111111 when the real code is
			// 000000, otherwise 000000.
			type(bind, R.id.code, code.equals("000000") ? "111111" : "000000");
			submit(bind);
			assertEquals("短信验证码错误", dialogMessage());
			type(bind, R.id.code, code);
			submit(bind);
			assertEquals("账号绑定成功", dialogMessage());
			// After a successful bind the code field is emptied.
			assertEquals("", ((TextView) bind.findViewById(R.id.code)).getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.two_ok).performClick();
			assertTrue(bind.isFinishing());
			// getAdslAccount holds the mobile at [0] and the account at [1], in the order
			// saveAdslAccount takes them.
			assertEquals("ITV02700002", store.getAdslAccount()[1]);

			Dialog unbind = confirm(remote, R.id.unbind, "您确定要解除绑定吗？");
			until(() -> !unbind.isShowing());
			assertEquals("您的iTV账号已解除绑定，谢谢您的使用。", dialogMessage());
			assertEquals("", store.getAdslAccount()[0]);
		} finally {
			get(ADSL + "act.htm?act=YWZX&adslUser=ITV02700002&mobile=" + mobile);
		}
	}

	@Test
	public void loginChecksTheFieldsAndOpensTheAccountScreen() throws Exception {
		ItvControlActivity remote = openRemote();
		// No login is kept here, so the menu opens the login screen.
		ItvUserLoginActivity login = Robolectric.buildActivity(ItvUserLoginActivity.class, accountMenu(remote)).setup().get();
		View ok = login.findViewById(R.id.btn_ok);
		ok.performClick();
		assertEquals("请输入iTV业务账号", dialogMessage());
		// A lowercase account and, below, a password with spaces around it are both accepted in
		// the end; the earlier failures come from empty fields and the wrong password.
		type(login, R.id.itv_account, "itv02700001");
		ok.performClick();
		assertEquals("请输入iTV业务密码", dialogMessage());
		type(login, R.id.itv_pwd, "itv124");
		ok.performClick();
		// The ok button is re-enabled once the request is done, so it marks the end of the wait.
		until(ok::isEnabled);
		assertEquals("iTV业务账号或密码错误", dialogMessage());
		type(login, R.id.itv_pwd, " itv123 ");
		ok.performClick();
		until(login::isFinishing);
		assertEquals(ItvInfoTabsActivity.class.getName(), nextStarted().getComponent().getClassName());
		// cachedItem.endTime carries the access account, the same value keepLogin stores as
		// access_account.
		assertEquals("ad02700001", GlobalState.cachedItem.endTime);
		// kept: the account screen opens without logging in again
		assertEquals(ItvInfoTabsActivity.class.getName(), accountMenu(remote).getComponent().getClassName());
	}

	@Test
	public void accountInfoShowsTheKeptAccountAndCancelLoginClearsIt() throws Exception {
		// With a login kept, the menu skips the login screen and opens the info tabs directly.
		keepLogin();
		ItvControlActivity remote = openRemote();
		ItvInfoTabsActivity info = Robolectric.buildActivity(ItvInfoTabsActivity.class, accountMenu(remote)).setup().get();
		assertEquals("ITV02700001", text(info, R.id.itv_account_text));
		assertEquals("itv123", text(info, R.id.itv_pwd_text));
		assertEquals("ad02700001", text(info, R.id.access_account_text));
		assertEquals("adsl123", text(info, R.id.access_pwd_text));
		assertEquals("湖北省武汉市洪山区珞瑜路1号", text(info, R.id.addr_detail_text));
		assertEquals("本人", text(info, R.id.relation_desc_text));

		// Cancel login clears both the cached item and the stored info, so the menu goes back to
		// the login screen.
		info.findViewById(R.id.btn_cancel_login).performClick();
		assertTrue(info.isFinishing());
		assertNull(GlobalState.cachedItem);
		assertNull(store.getItvInfo());
		assertEquals(ItvUserLoginActivity.class.getName(), accountMenu(remote).getComponent().getClassName());
	}

	@Test
	public void billTabListsTheChosenDaysOfAMonth() throws Exception {
		// The bill request goes to whatever server this preference names.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("cost_query_server", "http://itv.example").commit();
		keepLogin();
		ItvInfoTabsActivity info = Robolectric.buildActivity(ItvInfoTabsActivity.class, accountMenu(openRemote())).setup().get();
		// The bill view sits inside a tab, so it is found by walking the window's views.
		ItvCostlistView bill = find(info.getWindow().getDecorView(), ItvCostlistView.class);
		Spinner month = bill.findViewById(R.id.query_month), begin = bill.findViewById(R.id.begin_date),
				end = bill.findViewById(R.id.end_date);
		Calendar now = Calendar.getInstance();
		// Six months are offered, the current one first as "yyyy年MM月". For the current month, the
		// days run only up to today, so on the 15th there are 15 entries.
		assertEquals(6, month.getCount());
		assertEquals(String.format("%d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1), month.getItemAtPosition(0));
		assertEquals(now.get(Calendar.DATE), begin.getCount());

		// For the previous month, all of its days are listed and the end day defaults to the last
		// one. A 30-day month gives 30 entries with the end spinner at position 29.
		now.add(Calendar.MONTH, -1);
		select(month, 1);
		int days = now.getActualMaximum(Calendar.DATE);
		assertEquals(days, begin.getCount());
		assertEquals(days - 1, end.getSelectedItemPosition());
		// Begin at position 19 is later than end at position 2; every month has at least 28 days,
		// so both positions exist.
		select(begin, 19);
		select(end, 2);
		bill.findViewById(R.id.btn_ok).performClick();
		assertEquals("结束日期不能小于开始日期", dialogMessage());

		select(begin, 0);
		select(end, days - 1);
		View ok = bill.findViewById(R.id.btn_ok);
		ok.performClick();
		until(ok::isEnabled);
		ViewFlipper flipper = bill.findViewById(R.id.flipper);
		// Child 1 of the flipper is the result page, and btn_search goes back to child 0, the
		// query form.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("张三", text(bill, R.id.acct_name_text));
		assertEquals("总消费:12.00元", text(bill, R.id.total_fee_text));
		assertEquals("记录数:4条", text(bill, R.id.detail_num_text));
		ListView list = bill.findViewById(R.id.listview);
		// The first row is built straight from the adapter, so the test does not depend on layout
		// having run.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("长津湖(点播)", text(row, R.id.item_text));
		assertEquals("7200(秒)", text(row, R.id.item_raw_duration));
		assertEquals("4.00", text(row, R.id.item_fee));
		bill.findViewById(R.id.btn_search).performClick();
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void billErrorsAreShown() throws Exception {
		// The bill view is built directly in a bare Activity, with an account whose startTime is
		// "wrong"; the stub answers that with the account-or-password error.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ProgramInfo account = new ProgramInfo();
		account.name = "itv02700001";
		account.startTime = "wrong";
		ItvCostlistView bill = new ItvCostlistView(host, account);
		host.setContentView(bill);
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("cost_query_server", "http://itv.example").commit();
		View ok = bill.findViewById(R.id.btn_ok);
		ok.performClick();
		until(ok::isEnabled);
		assertEquals("iTV业务账号或密码错误", dialogMessage());

		// The task is run directly with these exact values, which the stub answers with its system
		// error.
		new CostQueryTask(bill, "ITV02700001", "itv123", "2012-1", "01", "02", "http://itv.example").execute();
		until(() -> "系统错误，请稍候重试".equals(dialogMessage()));

		// a refused connection
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("cost_query_server", "http://127.0.0.1:1").commit();
		// Port 1 on loopback refuses the connection, which the screen reports as a network error.
		ok.performClick();
		until(ok::isEnabled);
		assertEquals("网络连接错误", dialogMessage());
	}

	/** What a login keeps (QueryItvInfoTask saves the server's itvinfo object). */
	void keepLogin() {
		// These keys are the fields the info screen shows, checked one by one in
		// accountInfoShowsTheKeptAccountAndCancelLoginClearsIt.
		store.saveItvInfo("{\"itv_account\":\"ITV02700001\",\"itv_pwd\":\"itv123\",\"access_account\":\"ad02700001\","
				+ "\"access_pwd\":\"adsl123\",\"relation_desc\":\"本人\",\"addr_detail\":\"湖北省武汉市洪山区珞瑜路1号\"}");
	}

	/** The remote as the user space tab's grid opens it. */
	static ItvControlActivity openRemote() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab4).performClick();
		GridView grid = main.getCurrentActivity().findViewById(R.id.gridview);
		// Item 1 of the user space grid starts the remote, and that Intent is then built into the
		// activity.
		grid.performItemClick(null, 1, 1);
		return Robolectric.buildActivity(ItvControlActivity.class, nextStarted()).setup().get();
	}

	/** The remote's menu item "iTV账号": the screen it opens. */
	static Intent accountMenu(ItvControlActivity remote) {
		// This clicks the menu item whose id is 3 and returns the Intent that the click starts.
		shadowOf(remote).clickMenuItem(3);
		return nextStarted();
	}

	/** Taps a command and its confirmation; returns the progress dialog. */
	static Dialog confirm(Activity remote, int button, String question) {
		remote.findViewById(button).performClick();
		assertEquals(question, dialogMessage());
		// two_ok is the confirm button; once it is tapped, the latest dialog is the command's
		// progress dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.two_ok).performClick();
		return ShadowDialog.getLatestDialog();
	}

	static void submit(Activity bind) throws Exception {
		bind.findViewById(R.id.btn_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		until(() -> !progress.isShowing());
	}

	static Intent nextStarted() {
		// Each call takes the Intent off the queue of started activities, so two calls return two
		// different starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String dialogMessage() {
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
		// The result is null when the latest dialog has no message view.
		return message == null ? null : message.getText().toString();
	}

	static void type(Activity a, int id, String text) {
		EditText edit = a.findViewById(id);
		edit.requestFocus();
		// The current focus is also set on the shadow, so the activity reports this field as
		// focused while the text changes.
		shadowOf(a).setCurrentFocus(edit);
		edit.setText(text);
	}

	static String text(Object parent, int id) {
		// Activity and View share no findViewById type, so the parent is cast by kind.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		// The selection listener runs from the main looper. It is idled here so that the dependent
		// spinners are refilled before they are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T> T find(View v, Class<T> type) {
		// The search is depth-first and returns the first match in child order, or null when the
		// tree has none.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lets the main looper deliver background results until done (at most 20 s). */
	static void until(BooleanSupplier done) throws Exception {
		// 400 rounds of 50 ms cap the wait at about 20 seconds. If the condition never holds, the
		// final assertTrue fails.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	static String get(String url) throws Exception {
		// BasicResponseHandler returns the body as a string and throws for any status of 300 or
		// above.
		return NetworkUtils.createHttpClient(10000, 10000, 1024).execute(new HttpGet(url), new BasicResponseHandler());
	}
}
