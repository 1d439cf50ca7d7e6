package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

/**
 * Empties the share text when the dialog is confirmed.
 */
final class ClearShareContentListener implements DialogInterface.OnClickListener {
	final Weibo4ShareActivity activity;

	ClearShareContentListener(Weibo4ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.contentEdit.setText("");
	}

}
