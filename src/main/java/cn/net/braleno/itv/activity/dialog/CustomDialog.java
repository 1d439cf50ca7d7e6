/*
 * Builds a dialog on the custom_dialog layout whose button row is picked by the constructor's
 * theme number, then lets callers fill in title, message and buttons through chained setters that
 * each return the dialog. The theme only chooses which ViewStub to inflate; the window style is
 * always R.style.dialog. A button setter requires that the chosen row contains that button and
 * otherwise throws.
 */
package cn.net.braleno.itv.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;

public final class CustomDialog extends Dialog {
	private View buttonPanel;
	private ImageView iconView;
	private TextView messageView;
	private TextView titleView;
	
	private Button cancelButton;
	private Button okButton;
	private Button middleButton;
	/**
	 * Theme 1 gives an OK button, 2 gives OK and cancel, 3 gives OK, a middle button and cancel.
	 */
	public CustomDialog(Context context,int theme){
		this(context, theme, (byte) 0);
	}
	
	private CustomDialog(Context context, int theme, byte unused) {
		super(context,R.style.dialog);
		setContentView(R.layout.custom_dialog);
		iconView = ((ImageView) findViewById(R.id.dialog_alert_icon));
		titleView = ((TextView) findViewById(R.id.title_text));
		View buttonRow;
		switch (theme) {
		// Theme 0 or any unknown value leaves buttonRow null: no button row and no message.
		case 0:
		default:
			buttonRow = null;
			break;
		case 1:
			buttonRow = ((ViewStub) findViewById(R.id.one_button_stub))
					.inflate();
			okButton = ((Button) buttonRow.findViewById(R.id.one_ok));
			break;
		case 3:
			buttonRow = ((ViewStub) findViewById(R.id.three_button_stub))
					.inflate();
			okButton = ((Button) buttonRow.findViewById(R.id.three_ok));
			middleButton = ((Button) buttonRow.findViewById(R.id.three_middle));
			cancelButton = ((Button) buttonRow.findViewById(R.id.three_cancel));
			break;
		case 2:
			
			buttonRow = ((ViewStub) findViewById(R.id.two_button_stub))
					.inflate();
			okButton = ((Button) buttonRow.findViewById(R.id.two_ok));
			cancelButton = ((Button) buttonRow.findViewById(R.id.two_cancel));
			break;
		}
		// messageView is found inside the inflated row rather than the root layout, so each button
		// stub layout must contain an R.id.message view.
		buttonPanel = buttonRow;
		if (buttonRow != null)
			messageView = ((TextView) buttonRow.findViewById(R.id.message));
	}
	
	/**
	 * Sets the message from a fixed string resource; like setMessageText it needs a theme of 1 to
	 * 3.
	 */
	public final CustomDialog setLatestVersionMessage() {
		messageView.setText(R.string.dialog_update_latest_message);
		return this;
	}

	public final CustomDialog setTitleResource(int resId) {
		titleView.setText(resId);
		return this;
	}
	
	public final CustomDialog setMessageText(CharSequence text) {
		messageView.setText(text);
		return this;
	}
	
	/**
	 * 当取消按钮存在时,调用该方法
	 * */
	public final CustomDialog setCancelButton(String text,
			View.OnClickListener listener) {
		// Only themes 2 and 3 create a cancel button, so themes 0 and 1 reach this throw.
		if (cancelButton == null)
			throw new IllegalArgumentException(
					"the method is illegal to listen style1, please check your dialog's aguments passed to CustomDialog constructor");
		else {
			// A null listener falls back to CancelClickListener, which just dismisses this dialog.
			if (listener == null) {
				cancelButton.setOnClickListener(new CancelClickListener(this));
			} else {
				cancelButton.setOnClickListener(listener);
			}
			cancelButton.setText(text);
		}
		return this;
	}

	public final CustomDialog setTitleText(CharSequence text) {
		titleView.setText(text);
		return this;
	}
	/**
	 * 当确定按钮存在时，调用该方法
	 * */
	public final CustomDialog setOkButton(String text, View.OnClickListener listener) {
		// okButton exists for themes 1, 2 and 3, so only theme 0 throws here.
		if (okButton == null)
			throw new IllegalArgumentException(
					"please check your dialog's aguments passed to CustomDialog constructor");
		else {
			if (listener == null) {
				okButton.setOnClickListener(new OkClickListener(this));
			} else {
				okButton.setOnClickListener(listener);
			}
			okButton.setText(text);
		}
		return this;
	}
}
