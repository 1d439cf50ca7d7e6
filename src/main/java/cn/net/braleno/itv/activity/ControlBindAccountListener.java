/*
 * Dialog button handler on the control screen: it dismisses the dialog, then starts
 * ItvBindAccountActivity on top of ItvControlActivity, which stays open.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ControlBindAccountListener implements DialogInterface.OnClickListener {
	final ItvControlActivity activity;

	ControlBindAccountListener(ItvControlActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.startActivity(new Intent(this.activity, ItvBindAccountActivity.class));
	}
}
