/*
 * Dialog button handler that empties the post activity's content editor, whatever button index is
 * passed.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;

final class QWeiboClearListener implements DialogInterface.OnClickListener{
	final QWeibo4PostActivity activity;

	QWeiboClearListener(QWeibo4PostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.contentEdit.setText("");
	}

}
