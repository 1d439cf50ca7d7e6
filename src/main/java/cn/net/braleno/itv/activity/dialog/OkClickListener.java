/*
 * Default OK-button listener installed by setOkButton for a null listener; a click just dismisses
 * the dialog.
 */
package cn.net.braleno.itv.activity.dialog;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	final CustomDialog dialog;

	OkClickListener(CustomDialog customDialog) {
		dialog = customDialog;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}
}
