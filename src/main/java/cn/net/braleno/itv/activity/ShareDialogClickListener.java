/*
 * Acts on the tapped item of the share dialog for the newspaper issue shown. Items 0 to 5 open the
 * in-app share screen, 6 the SMS composer, 7 an email chooser and 8 a chooser of any app taking
 * plain text. The last three send the same message: the issue's name in the share title string,
 * followed by the client download address.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.utils.ToastUtils;

/**
 * Routes the chosen share option for the newspaper issue shown.
 */
final class ShareDialogClickListener implements DialogInterface.OnClickListener {
	final WeeklyNewspaperDetailActivity activity;

	ShareDialogClickListener(WeeklyNewspaperDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String text;
		Intent intent;
		switch (which) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// The picture handed on is null while the current page's picture is still loading, as
			// PageItemSelectedListener sets currentBitmap only for a loaded page.
			intent = new Intent(activity, Weibo4ShareActivity.class);
			Bundle extras = new Bundle();
			extras.putString("sharetitle", activity.newspaper.name);
			extras.putInt("contenttype", 1);
			// The page's picture goes through a static field, not through the Intent extras.
			Weibo4ShareActivity.pendingBitmap = activity.currentBitmap;
			// The item index itself becomes sharetype, so these six items name the network by
			// their order.
			extras.putInt("sharetype", which);
			intent.putExtras(extras);
			activity.startActivity(intent);
			break;
		case 6:
			// A view of the SMS MIME type opens the messaging app with the text filled in and no
			// recipient.
			intent = new Intent(Intent.ACTION_VIEW);
			text = activity.getString(R.string.share_title_string, activity.newspaper.name)
					+ activity.getString(R.string.client_download_url);
			intent.putExtra("sms_body", text);
			intent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(intent);
			break;
		case 7:
			try {
				intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.emailtitle));
				text = activity.getString(R.string.share_title_string, activity.newspaper.name)
						+ activity.getString(R.string.client_download_url);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.setType("message/rfc822");
				activity.startActivity(Intent.createChooser(intent,
						activity.getString(R.string.select_email_client)));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				ToastUtils.showToast(activity.getApplicationContext(), R.string.share_email_failure);
			}
			break;
		case 8:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			text = activity.getString(R.string.share_title_string, activity.newspaper.name)
					+ activity.getString(R.string.client_download_url);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
			break;
		default:
			break;
		}
	}
}
