/*
 * Collects a feedback message, with an optional mobile number and email, and submits them in the
 * background. A text watcher calls updateTextLimit on each edit to show how many of the 200
 * characters are left and to set overLimit, which onClick checks last, after the fields pass
 * validation. Submitting disables the button and shows a progress dialog; onResult undoes both
 * and, on success, clears the form. onDestroy cancels any task still running and dismisses the
 * dialog.
 */
package cn.net.braleno.itv.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.IntCallback;
import cn.net.braleno.itv.task.SubmitFeedbackTask;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.ToastUtils;

import java.util.regex.Pattern;

/**
 * 建议反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		IntCallback
{
	private Button backButton;

	EditText contentEdit;

	private EditText mobileEdit;
	private EditText emailEdit;
	private Button commitButton;

	private SubmitFeedbackTask commitTask;

	private View limitUnitLayout;

	TextView limitText;

	boolean overLimit = false;

	private ProgressDialog progressDialog;

	final void updateTextLimit()
	{
		// The count may go negative: 205 characters give less = -5. That value is shown as is and
		// sets overLimit, so submission is refused until the text is cut back.
		int less = 200 - contentEdit.length();
		if(less<0)
		{
			overLimit = true;
		}else
		{
			overLimit = false;
		}
		limitText.setText(String.valueOf(less));
	}

	@Override
	public final void onResult(int status)
	{
		// The button and dialog are reset for every status, including statuses that show no toast.
		commitButton.setEnabled(true);
		progressDialog.cancel();
		switch (status)
		{
			case 0:
				ToastUtils.showToast(getApplicationContext(), R.string.more_feedback_commit_ok);
				contentEdit.setText("");
				mobileEdit.setText("");
				emailEdit.setText("");
				contentEdit.requestFocus();
				updateTextLimit();
				break;

			case 99:
				ToastUtils.showToast(getApplicationContext(), R.string.more_feedback_commit_filed);
				break;

			default:
				break;
		}
	}

	@Override
    public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.goback:
				finish();
				break;

			case R.id.ll_text_limit_unit:
				DialogUtils.showDialog(this, "提示", "确定要清除文字吗？",
						new FeedbackClearListener(this));
				break;
			case R.id.feedback_commit:
				Pattern pattern = Pattern.compile("^(1)\\d{10}$");
				String feedback = contentEdit.getText().toString().trim();
				String mobile = mobileEdit.getText().toString().trim();
				String email = emailEdit.getText().toString().trim();
				// Checks run in the order content, mobile, email, length. The first failure shows
				// its message and stops. The emptiness test uses trimmed text, while the limit
				// counts the raw field.
				if ("".equals(feedback))
				{
					DialogUtils.showDialog(this, "提示", R.string.more_feedback_error_feedback);
					return;
				}
				else if (!"".equals(mobile)
						&& !pattern.matcher(mobile).matches())
				{
					DialogUtils.showDialog(this, "提示", R.string.more_feedback_error_mobile);
					return;
				}
				else if (!"".equals(email)
						&& !email.matches("[\\w.-]+@[\\w-]+(\\.[\\w-]+)+"))
				{
					DialogUtils.showDialog(this, "提示", R.string.more_feedback_error_email);
					return;
				}
				else
				{
					if (overLimit)
					{
						Toast toast = Toast.makeText(this, "建议内容已超出字数限制",
								Toast.LENGTH_SHORT);
						toast.show();
					}
					else
					{
						// Disabling the button stops a second tap from starting another task while
						// this one runs; onResult enables it again.
						commitButton.setEnabled(false);

						//显示提示框
						progressDialog.show();
						
						commitTask = new SubmitFeedbackTask(this, feedback,
								mobile, email);
						commitTask.execute();
					}
				}

				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.more_feedback_committingnow));
		

		backButton = (Button) this.findViewById(R.id.goback);
		TextView titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText(R.string.title_more_help5);
		backButton.setOnClickListener(this);

		contentEdit = (EditText) this.findViewById(R.id.feedback_content);
		contentEdit.addTextChangedListener(new FeedbackTextWatcher(this, (byte) 0));

		limitUnitLayout = this.findViewById(R.id.ll_text_limit_unit);
		limitUnitLayout.setOnClickListener(this);

		limitText = (TextView) this.findViewById(R.id.text_limit);
		mobileEdit = (EditText) this.findViewById(R.id.feedback_mobile);
		emailEdit = (EditText) this.findViewById(R.id.feedback_email);

		commitButton = (Button) this.findViewById(R.id.feedback_commit);
		commitButton.setOnClickListener(this);

		updateTextLimit();
	}

	@Override
	protected void onDestroy()
	{
		if (null != commitTask)
		{
			commitTask.cancel(true);
		}
		
		progressDialog.dismiss();
		super.onDestroy();
	}
}
