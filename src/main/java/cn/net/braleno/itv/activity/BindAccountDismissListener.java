/*
 * Dialog button handler that dismisses the dialog and then finishes the binding activity, which
 * closes the screen.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

final class BindAccountDismissListener implements DialogInterface.OnClickListener {
	final ItvBindAccountActivity activity;

	BindAccountDismissListener(ItvBindAccountActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
