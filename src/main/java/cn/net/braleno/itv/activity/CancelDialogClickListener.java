/*
 * Dialog button listener that cancels whichever dialog calls it, for any button pressed.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

/**
 * Dismisses the share dialog without sharing.
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final WeeklyNewspaperDetailActivity activity;

	CancelDialogClickListener(WeeklyNewspaperDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// cancel() also runs any cancel listener set on the dialog, which dismiss() alone would
		// skip.
		dialog.cancel();
	}
}
