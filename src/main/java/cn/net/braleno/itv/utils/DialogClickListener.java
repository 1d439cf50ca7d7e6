package cn.net.braleno.itv.utils;

final class DialogClickListener implements android.view.View.OnClickListener {

	DialogClickListener(
			cn.net.braleno.itv.activity.dialog.CustomDialog customdialog,
			android.view.View.OnClickListener onclicklistener) {
		super();

		dialog = customdialog;
		clickListener = onclicklistener;
	}

	@Override
	public final void onClick(android.view.View view) {
		// The dialog is dismissed before the wrapped listener runs. With a null listener, a click
		// only closes the dialog.
		dialog.dismiss();
		if (clickListener != null)
			clickListener.onClick(view);
	}

	private final android.view.View.OnClickListener clickListener;
	private final cn.net.braleno.itv.activity.dialog.CustomDialog dialog;
}
