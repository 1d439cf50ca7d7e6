/*
 * Collects an iTV access account, password, mobile number and SMS code, then requests the code and
 * submits the binding through two background tasks that share one HttpClient built in onCreate.
 * Both tasks report back here: onResult handles the code request and onError handles the
 * registration reply, and each first cancels the shared progress dialog. The time of the last
 * successful code request is kept in lastSmsTime and mirrored to ItvInfoStore. That lets a
 * reopened screen resume the 60-second resend countdown and lets the submit check reject codes
 * older than 20 minutes. A successful binding saves the number and account and clears the form.
 */
package cn.net.braleno.itv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.ResultCallback;
import cn.net.braleno.itv.callback.ResultErrorCallback;
import cn.net.braleno.itv.domain.Subject;
import cn.net.braleno.itv.task.RegisterAdslTask;
import cn.net.braleno.itv.task.RequestCodeTask;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.ItvInfoStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 绑定iTV账号
 */
public class ItvBindAccountActivity extends BaseActivity implements View.OnClickListener, ResultCallback, ResultErrorCallback {
	/**
	 * Persistent store for the bound account and the last code-request time; it is created in
	 * onCreate, so every callback assumes onCreate has already run.
	 */
	private ItvInfoStore settings;
	private ProgressDialog progressDialog;
	private HttpClient httpClient;
	Button getCodeButton;
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	/**
	 * Captured when a request is sent and read again in onError, so the values saved are the ones
	 * that were submitted, not whatever the fields hold when the reply arrives.
	 */
	private String phoneNumber;
	private String account;
	/**
	 * Milliseconds since the epoch of the last successful code request; 0 means no code is
	 * pending, which is exactly what the submit check tests for.
	 */
	private long lastSmsTime;
	/**
	 * Seconds left before the code button may be used again; set to 60 on a fresh request, or to
	 * the remainder when onCreate restores a recent request.
	 */
	long countdownSeconds = 0;
	private Button goBackButton;
	private RequestCodeTask sendCodeTask;
	private RegisterAdslTask registerTask;

	/**
	 * Handles the reply of the code request task, keyed by subject.position. Only 200 starts the
	 * countdown and records the time; every other outcome re-enables the button that onClick
	 * disabled, so the user can retry.
	 */
	@Override
	public final void onResult(Subject subject) {
		progressDialog.cancel();
		switch (subject.position) {
		case 200:
			DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "短信验证码已发送");
			// The time is stamped when the reply arrives, not on the click, and it is saved to the
			// store so that onCreate can resume the countdown later.
			this.lastSmsTime = System.currentTimeMillis();
			countdownSeconds = 60;
			getCodeButton.setText(countdownSeconds + "秒");
			countdownHandler.postDelayed(countdownRunnable, 1000);
			settings.saveFetchCodeTime(this.lastSmsTime);
			break;
		case -1:
			DialogUtils.showDialog(ItvBindAccountActivity.this, "出错了", "网络连接错误");
			getCodeButton.setEnabled(true);
			break;
		case 301:
			DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "短信验证码发送失败,请稍候重试");
			getCodeButton.setEnabled(true);
			break;
		default:
			DialogUtils.showDialog(ItvBindAccountActivity.this, "出错了", subject.title);
			getCodeButton.setEnabled(true);
			break;
		}
	}

	/**
	 * Receives every reply of the registration task, success included. Codes 200 and 220 both save
	 * the binding and reset the form; they differ only in the message and in which listener class
	 * handles the dialog.
	 */
	@Override
	public final void onError(Subject subject) {
		progressDialog.cancel();
		switch (subject.position) {
		case 200:
			if (settings.saveAdslAccount(this.phoneNumber, this.account)) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "账号绑定成功", new BindAccountExitListener(ItvBindAccountActivity.this), "确定", "返回");
				accountEdit.setText(null);
				passwordEdit.setText(null);
				phoneEdit.setText(null);
				codeEdit.setText(null);
				// Resetting to 0 both in memory and in the store forces a fresh code request
				// before another submit and stops onCreate from resuming a countdown.
				this.lastSmsTime = 0;
				settings.saveFetchCodeTime(this.lastSmsTime);
			} else {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "账号绑定失败,请稍候重试");
			}
			break;
		case 220:
			if (settings.saveAdslAccount(this.phoneNumber, this.account)) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "账号验证通过", new BindAccountDismissListener(ItvBindAccountActivity.this), "确定", "返回");
				accountEdit.setText(null);
				passwordEdit.setText(null);
				phoneEdit.setText(null);
				codeEdit.setText(null);
				this.lastSmsTime = 0;
				settings.saveFetchCodeTime(this.lastSmsTime);
			} else {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "账号验证失败,请稍候重试");
			}
			break;
		case -1:
			DialogUtils.showDialog(ItvBindAccountActivity.this, "出错了", "网络连接错误");
			break;
		default:
			DialogUtils.showDialog(ItvBindAccountActivity.this, "出错了", subject.title);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Matches exactly 11 digits starting with 1: 13812345678 passes, while 1381234567 (10
		// digits) and 23812345678 fail.
		Pattern phonePattern = Pattern.compile("^(1)\\d{10}$"); // 手机号码验证
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.getcode:
			this.phoneNumber = this.phoneEdit.getText().toString();
			Matcher phoneMatcher = phonePattern.matcher(this.phoneNumber);
			if (TextUtils.isEmpty(this.phoneNumber) || !phoneMatcher.matches()) {
				DialogUtils.showDialog(this, "提示", "手机号为空或者格式错误");
			} else {
				// Disabled before the task starts so that repeated taps can't send several
				// requests; onResult re-enables it on failure.
				getCodeButton.setEnabled(false);
				this.progressDialog.setMessage("正在获取验证码,请稍候...");
				this.progressDialog.setCancelable(true);
				this.progressDialog.show();
				this.sendCodeTask = new RequestCodeTask(this, this.phoneNumber, httpClient);
				this.sendCodeTask.execute();
			}
			break;
		case R.id.btn_ok:
			this.phoneNumber = this.phoneEdit.getText().toString();
			this.account = this.accountEdit.getText().toString();
			String password = this.passwordEdit.getText().toString();
			String code = this.codeEdit.getText().toString();
			Matcher submittedPhoneMatcher = phonePattern.matcher(this.phoneNumber);
			// Checks run in a fixed order and stop at the first failure, so each tap shows only
			// one prompt.
			if (TextUtils.isEmpty(this.account)) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "请输入iTV接入账号");
			} else if (TextUtils.isEmpty(password)) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "请输入iTV接入密码");
			} else if (TextUtils.isEmpty(this.phoneNumber)) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "请输入手机号码");
			} else if (!submittedPhoneMatcher.matches()) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "请输入有效的手机号码");
			} else if (TextUtils.isEmpty(code)) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "请输入短信验证码");
			} else if (this.lastSmsTime == 0) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "请先获取短信验证码");
			} else if ((System.currentTimeMillis() - this.lastSmsTime) > 20 * 60 * 1000) {
				DialogUtils.showDialog(ItvBindAccountActivity.this, "提示", "您的短信验证码已经失效,请重新获取");
			} else {
				this.progressDialog.setMessage("正在进行注册验证,请稍候...");
				// Not cancelable, unlike the code-request dialog, so back can't dismiss the dialog
				// while the binding request runs.
				this.progressDialog.setCancelable(false);
				this.progressDialog.show();
				this.registerTask = new RegisterAdslTask(this, this.phoneNumber, this.account, password, code, httpClient);
				this.registerTask.execute();
			}
			break;
		}
	}

	/**
	 * Posted to countdownHandler one second after a successful request or a restored countdown;
	 * both objects are built with a reference to this activity.
	 */
	final Runnable countdownRunnable = new BindAccountPostRunnable(this);

	final Handler countdownHandler = new BindAccountCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.itv_bindaccount);
		this.progressDialog = new ProgressDialog(this);
		this.settings = new ItvInfoStore(ItvBindAccountActivity.this.getApplicationContext());
		this.goBackButton = (Button) this.findViewById(R.id.goback);
		this.goBackButton.setOnClickListener(this);
		TextView titleText = (TextView) this.findViewById(R.id.title);
		titleText.setText(R.string.title_more_itvcontroll_bind);
		this.accountEdit = (EditText) findViewById(R.id.network_account);
		this.passwordEdit = (EditText) findViewById(R.id.account_password);
		this.phoneEdit = (EditText) findViewById(R.id.mobile_number);
		this.codeEdit = (EditText) findViewById(R.id.code);
		this.getCodeButton = (Button) findViewById(R.id.getcode);
		this.getCodeButton.setOnClickListener(this);
		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		// Restores the last request time so that the countdown and the 20-minute expiry survive
		// the activity being recreated.
		this.lastSmsTime = this.settings.getFetchCodeTime();
		if (this.lastSmsTime > 0) {
			if ((System.currentTimeMillis() - this.lastSmsTime) < 60 * 1000) {
				this.getCodeButton.setEnabled(false);
				// Whole seconds remaining: with 25,400 ms elapsed, integer division gives 25,400 /
				// 1000 = 25, so 35 is shown.
				this.countdownSeconds = 60 - (System.currentTimeMillis() - this.lastSmsTime) / 1000;
				this.getCodeButton.setText(this.countdownSeconds + "秒");
				this.countdownHandler.postDelayed(countdownRunnable, 1000);
			}
		}
		// 设置HttpClient
		BasicHttpParams httpParams = new BasicHttpParams();
		// 10-second connect and read timeouts; this one client is handed to both tasks.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 1024);
		// set redirecting
		HttpClientParams.setRedirecting(httpParams, true);
		this.httpClient = new DefaultHttpClient(httpParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further countdown ticks on a destroyed activity; the dialog is then dismissed and
		// any started task is cancelled with true, which also requests interruption.
		this.countdownHandler.removeCallbacks(countdownRunnable);
		this.progressDialog.dismiss();
		if (this.sendCodeTask != null) {
			this.sendCodeTask.cancel(true);
		}
		if (this.registerTask != null) {
			this.registerTask.cancel(true);
		}
		this.httpClient.getConnectionManager().shutdown();
	}

}
