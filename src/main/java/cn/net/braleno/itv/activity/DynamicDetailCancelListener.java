/*
 * Dialog button handler that only cancels the dialog, which also fires any cancel listener set on
 * it, and leaves the activity open.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

final class DynamicDetailCancelListener implements DialogInterface.OnClickListener {
	final ItvDynamicDetailActivity activity;

	DynamicDetailCancelListener(ItvDynamicDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
