/*
 * Lets the user lock, unlock or unbind the bound iTV account, or open the binding screen. Each
 * command goes through runControlCommand, which refuses while another command is running and sends
 * the user to binding if no account is stored; otherwise it asks for confirmation. The
 * confirmation listener then calls executeControlCommand, which shows progress and starts an
 * AdslQueryTask. onResult clears the running flag and reports the outcome, and an unbind reply
 * also erases the stored account.
 */
package cn.net.braleno.itv.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.callback.ResultStatusCallback;
import cn.net.braleno.itv.domain.Subject;
import cn.net.braleno.itv.enums.ControllerCMD;
import cn.net.braleno.itv.task.AdslQueryTask;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.ItvInfoStore;
import cn.net.braleno.itv.utils.ToastUtils;

/**
 * iTV账号控制
 */
public class ItvControlActivity extends BaseActivity implements View.OnClickListener, ResultStatusCallback {
	private ImageView lockButton;
	private ImageView unlockButton;
	private ImageView bindButton;
	private ImageView unbindButton;
	ProgressDialog progressDialog;
	private Button goBackButton;
	private ItvInfoStore settings;
	/**
	 * True from the start of a control task until its onResult; runControlCommand checks it so
	 * that only one command runs at a time.
	 */
	boolean commandRunning;
	/**
	 * Kept so that onDestroy can cancel a command still in flight.
	 */
	AdslQueryTask controlTask;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.lock:
			// The last argument sets whether the progress dialog can be cancelled; lock and unlock
			// allow it, unbind does not.
			this.runControlCommand("正在执行锁定操作,请稍候...", ControllerCMD.SD, "提示", "您确定要锁定吗？", true);
			break;
		case R.id.unlock:
			this.runControlCommand("正在执行解锁操作,请稍候...", ControllerCMD.JS, "提示", "您确定要解锁吗？", true);
			break;
		case R.id.unbind:
			this.runControlCommand("正在执行解除绑定操作,请稍候...", ControllerCMD.YWZX, "提示", "您确定要解除绑定吗？", false);
			break;
		case R.id.bind:
			Intent bindAccountIntent = new Intent(ItvControlActivity.this, ItvBindAccountActivity.class);
			ItvControlActivity.this.startActivity(bindAccountIntent);
			break;
		}
	}

	/**
	 * Decides what a tap leads to: a toast if busy, a prompt to bind if the stored account is null
	 * or either entry is empty, or otherwise a confirmation dialog whose listener carries
	 * everything executeControlCommand needs.
	 */
	private void runControlCommand(String progressMessage, ControllerCMD controlCommand, String title, String message, boolean isCancelable) {
		if (this.commandRunning) {
			ToastUtils.showToastDuration(ItvControlActivity.this.getApplicationContext(), R.string.itv_cmd_isrunning, Toast.LENGTH_LONG);
		} else {
			String[] accountInfo = settings.getAdslAccount();
			// Both stored entries must be non-empty; a partly stored account is treated the same
			// as no binding.
			if (accountInfo == null || TextUtils.isEmpty(accountInfo[0]) || TextUtils.isEmpty(accountInfo[1])) {
				new AlertDialog.Builder(ItvControlActivity.this).setTitle(R.string.dialog_common_title)
						.setMessage(R.string.dialog_account_nobind_noverify)
						.setPositiveButton("确定", new ControlBindAccountListener(ItvControlActivity.this))
						.setNegativeButton("取消", null).show();
			} else {
				DialogUtils.showDialog(ItvControlActivity.this, title, message, new  ControlCommandDialogListener(ItvControlActivity.this,progressMessage,accountInfo,controlCommand,isCancelable));
			}
		}
	}

	// 显示进度并执行控制命令
	static void executeControlCommand(ItvControlActivity activity, String progressMessage, String[] accountInfo, ControllerCMD controlCommand, boolean isCancelable) {
		activity.progressDialog.setMessage(progressMessage);
		activity.progressDialog.setCancelable(isCancelable);
		activity.progressDialog.show();
		// Passes the command's toString() and getName() as separate arguments, alongside both
		// stored account entries.
		activity.controlTask = new AdslQueryTask(activity, controlCommand.toString(), accountInfo[0], accountInfo[1], controlCommand.getName());
		activity.controlTask.execute();
		activity.commandRunning = true;
	}

	@Override
	public final void onResult(Subject subject) {
		// Cleared first, so another command can start even when the reply is an error.
		this.commandRunning = false;
		progressDialog.cancel();
		switch (subject.position) {
		case -1:
			DialogUtils.showDialog(ItvControlActivity.this, "出错了", "网络连接错误");
			break;
		case 203:
			ToastUtils.showToastText(ItvControlActivity.this.getApplicationContext(), "您的iTV账户已锁定。", Toast.LENGTH_LONG);
			break;
		case 204:
			ToastUtils.showToastText(ItvControlActivity.this.getApplicationContext(), "您的iTV账户已解锁。", Toast.LENGTH_LONG);
			break;
		case 212:
			// Saving nulls erases the binding; the success message appears only if the store
			// reports that the write succeeded.
			if (settings.saveAdslAccount(null, null)) {
				DialogUtils.showDialog(ItvControlActivity.this, "提示", "您的iTV账号已解除绑定，谢谢您的使用。");
			} else {
				DialogUtils.showDialog(ItvControlActivity.this, "提示", "解除绑定失败");
			}
			break;
		default:
			DialogUtils.showDialog(ItvControlActivity.this, "出错了", subject.title);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.itv_control);
		this.progressDialog = new ProgressDialog(this);
		TextView titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText(R.string.title_more_itvcontroll);
		this.settings = new ItvInfoStore(ItvControlActivity.this.getApplicationContext());
		this.goBackButton = (Button) this.findViewById(R.id.goback);
		this.goBackButton.setOnClickListener(this);
		this.lockButton = (ImageView) this.findViewById(R.id.lock);
		this.lockButton.setOnClickListener(this);
		this.unlockButton = (ImageView) this.findViewById(R.id.unlock);
		this.unlockButton.setOnClickListener(this);
		this.bindButton = (ImageView) this.findViewById(R.id.bind);
		this.bindButton.setOnClickListener(this);
		this.unbindButton = (ImageView) this.findViewById(R.id.unbind);
		this.unbindButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1, 2 and 3 are the ones onOptionsItemSelected switches on; changing one side
		// requires changing the other.
		menu.add(0, 1, 0, "我的收藏夹").setIcon(R.drawable.ic_menu_mycollect);
		menu.add(0, 2, 0, "设置").setIcon(R.drawable.ic_menu_setting);
		menu.add(0, 3, 0, "iTV账号");
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.controlTask != null) {
			this.controlTask.cancel(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			this.startActivity(new Intent(this, CollectTabsActivity.class));
			break;
		case 2:
			this.startActivity(new Intent(this, SettingsActivity.class));
			break;
		case 3:
			// With a kept login the account info opens at once; otherwise the login screen first.
			this.startActivity(new Intent(this, settings.getItvInfo() != null ? ItvInfoTabsActivity.class : ItvUserLoginActivity.class));
			break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	@Override
	protected void onResume() {
		// Checked before super.onResume: whenever the application reports ready, this screen
		// closes itself on returning to it.
		if (((ITVApplication) this.getApplication()).isReady()) {
			this.finish();
		}
		super.onResume();
	}
}
