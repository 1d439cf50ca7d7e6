/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever button index is
 * passed.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

final class MovieDialogCancelListener implements DialogInterface.OnClickListener {

	final MovieDetailTabsActivity activity;

	MovieDialogCancelListener(MovieDetailTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
