/*
 * Default cancel-button listener that only dismisses its CustomDialog; setCancelButton installs it
 * when given a null listener.
 */
package cn.net.braleno.itv.activity.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	
	final CustomDialog dialog;

	CancelClickListener(CustomDialog customDialog) {
		dialog = customDialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
