/*
 * Dialog button handler that dismisses the dialog and then finishes the account-binding activity,
 * the same as BindAccountDismissListener.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

final class BindAccountExitListener implements DialogInterface.OnClickListener {
	final ItvBindAccountActivity activity;

	BindAccountExitListener(ItvBindAccountActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
