/*
 * Click handler that closes a CustomDialog and then passes the same click on to an optional
 * listener.
 */
package cn.net.braleno.itv.utils;

import android.view.View;

import cn.net.braleno.itv.activity.dialog.CustomDialog;

final class DialogClickListener implements View.OnClickListener {

	DialogClickListener(
			CustomDialog dialog,
			View.OnClickListener clickListener) {
		super();

		this.dialog = dialog;
		this.clickListener = clickListener;
	}

	@Override
	public final void onClick(View view) {
		// Dismissal comes first and runs even when clickListener is null, so the dialog closes
		// either way.
		dialog.dismiss();
		if (clickListener != null)
			clickListener.onClick(view);
	}

	private final View.OnClickListener clickListener;
	private final CustomDialog dialog;
}
