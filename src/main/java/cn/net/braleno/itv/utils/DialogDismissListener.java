/*
 * Click handler that only dismisses its CustomDialog, because its forwarding listener is always
 * null.
 */
package cn.net.braleno.itv.utils;

import android.view.View;

import cn.net.braleno.itv.activity.dialog.CustomDialog;

final class DialogDismissListener implements View.OnClickListener {

	DialogDismissListener(
			CustomDialog dialog) {
		super();

		// Set to null here and final, so the forward in onClick is never taken.
		clickListener = null;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		if (clickListener != null)
			clickListener.onClick(view);
	}

	private final View.OnClickListener clickListener;
	private final CustomDialog dialog;
}
