package cn.net.braleno.itv.utils;

final class DialogDismissListener implements android.view.View.OnClickListener {

	DialogDismissListener(
			cn.net.braleno.itv.activity.dialog.CustomDialog customdialog) {
		super();

		// Always null, so the null check in onClick always fails and a click only dismisses the
		// dialog.
		clickListener = null;
		dialog = customdialog;
	}

	@Override
	public final void onClick(android.view.View view) {
		dialog.dismiss();
		if (clickListener != null)
			clickListener.onClick(view);
	}

	private final android.view.View.OnClickListener clickListener;
	private final cn.net.braleno.itv.activity.dialog.CustomDialog dialog;
}
