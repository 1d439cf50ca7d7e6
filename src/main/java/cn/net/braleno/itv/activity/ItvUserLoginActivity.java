/*
 * Login form for the iTV service account. On OK it checks that both fields are filled, disables
 * the button, shows the loading bar and starts QueryItvInfoTask. The task reports back through
 * onResult, which re-enables the form and then either opens ItvInfoTabsActivity or shows an error
 * dialog.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.AccountCallback;
import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.task.QueryItvInfoTask;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.GlobalState;
import cn.net.braleno.itv.utils.ItvInfoStore;

public class ItvUserLoginActivity extends BaseActivity implements View.OnClickListener, AccountCallback {

	private Button backButton;
	private TextView titleView;
	private Button okButton;

	private EditText pwdInput;
	private EditText accountInput;
	private View loadingBar;

	private QueryItvInfoTask loginTask;

	private ItvInfoStore appHelper;

	@Override
	public final void onResult(ProgramInfo newInfo, int resultCode) {
		// The form is reset before branching, so every result code, even one not listed, leaves
		// the button usable again.
		okButton.setEnabled(true);
		loadingBar.setVisibility(View.GONE);
		// 0 is success, 99 a network failure, -10 a wrong account or password and -20 a server
		// error; any other code shows nothing.
		switch (resultCode) {
		case 0:
			// The fetched record reaches the tabs screen through GlobalState.cachedItem rather
			// than the intent; this screen then closes so that back skips it.
			GlobalState.cachedItem = newInfo;
			startActivity(new Intent(ItvUserLoginActivity.this, ItvInfoTabsActivity.class));
			finish();
			break;
		case 99:
			DialogUtils.showErrorDialog(ItvUserLoginActivity.this, "出错了", "网络连接错误");
			break;
		case -10:
			DialogUtils.showErrorDialog(ItvUserLoginActivity.this, "出错了", "iTV业务账号或密码错误");
			break;
		case -20:
			DialogUtils.showErrorDialog(ItvUserLoginActivity.this, "出错了", "系统错误，请稍候重试");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.btn_ok:
			String account = accountInput.getText().toString();
			String password = pwdInput.getText().toString();
			if (TextUtils.isEmpty(account.trim())) {
				DialogUtils.showTipDialog(ItvUserLoginActivity.this, "提示", "请输入iTV业务账号");
				break;
			}
			if (TextUtils.isEmpty(password.trim())) {
				DialogUtils.showTipDialog(ItvUserLoginActivity.this, "提示", "请输入iTV业务密码");
				break;
			}
			// OK stays disabled until onResult, so a second login task cannot start while one
			// runs.
			okButton.setEnabled(false);
			loadingBar.setVisibility(View.VISIBLE);
			loginTask = new QueryItvInfoTask(ItvUserLoginActivity.this, appHelper,
								account.trim().toUpperCase(), password.trim());
			loginTask.execute();

			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(ItvUserLoginActivity.this.getCurrentFocus()
													.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.itv_user_login);

		appHelper = new ItvInfoStore(getApplicationContext());

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.title_itv_user_login);
		backButton = (Button) findViewById(R.id.goback);
		okButton = (Button) findViewById(R.id.btn_ok);

		accountInput = (EditText) findViewById(R.id.itv_account);
		pwdInput = (EditText) findViewById(R.id.itv_pwd);

		loadingBar = findViewById(R.id.loadingbar);
		loadingBar.setVisibility(View.GONE);

		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onResult touches okButton and loadingBar, so a login task that is still running is
		// cancelled when the screen goes away.
		if (loginTask != null) {
			loginTask.cancel(true);			
		}
		appHelper = null;
	}
}
