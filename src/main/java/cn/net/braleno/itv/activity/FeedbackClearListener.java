package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

/**
 * Empties the feedback text when the dialog is confirmed.
 */
final class FeedbackClearListener implements DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	FeedbackClearListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.contentEdit.setText("");
	}

}
