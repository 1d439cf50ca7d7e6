/*
 * Acts on the option picked in the share dialog of a movie's detail screen, using the title and
 * picture name of the introduction in the detail view. Indexes 0 to 5 open Weibo4ShareActivity
 * with the title, a picture url and the index passed as sharetype. Index 6 opens an SMS composer,
 * 7 an email app chooser and 8 a general text share chooser. Any other index does nothing.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.utils.ToastUtils;

final class MovieShareDialogListener implements DialogInterface.OnClickListener {

	final MovieDetailTabsActivity activity;

	MovieShareDialogListener(MovieDetailTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, Weibo4ShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sharetitle", activity.pagerAdapter.detailView.movieIntroduction.title);
		bundle.putInt("contenttype", 0);
		bundle.putString("shareurl", "http://media.example/source/upload/item_pic/"
				+ activity.pagerAdapter.detailView.movieIntroduction.picName);
		switch (which) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// The header bitmap is handed over through a static field of Weibo4ShareActivity
			// rather than through the intent extras.
			Weibo4ShareActivity.pendingBitmap = activity.pagerAdapter.detailView.headImage;
			bundle.putInt("sharetype", which);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			break;
		case 6:
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			// The SMS, email and general share texts are built the same way: the formatted share
			// title followed by the client download url string.
			StringBuilder smsText = new StringBuilder(activity.getString(R.string.share_title_string2,
					activity.pagerAdapter.detailView.movieIntroduction.title));
			smsText.append(activity.getString(R.string.client_download_url));
			smsIntent.putExtra("sms_body", smsText.toString());
			smsIntent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(smsIntent);
			break;
		case 7:
			try {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.emailtitle));
				StringBuilder emailText = new StringBuilder(activity.getString(
						R.string.share_title_string2,
						activity.pagerAdapter.detailView.movieIntroduction.title));
				emailText.append(activity.getString(R.string.client_download_url));
				emailIntent.putExtra(Intent.EXTRA_TEXT, emailText.toString());
				// Replaces the text/plain type set above, so the chooser lists apps that handle
				// message/rfc822.
				emailIntent.setType("message/rfc822");
				activity.startActivity(Intent.createChooser(emailIntent,
						activity.getString(R.string.select_email_client)));
			} catch (Resources.NotFoundException e) {
				// A missing string resource ends the email share with a logged stack trace and a
				// failure toast.
				e.printStackTrace();
				ToastUtils.showToast(activity, R.string.share_email_failure);
			}
			break;
		case 8:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			StringBuilder shareText = new StringBuilder(activity.getString(R.string.share_title_string2,
					activity.pagerAdapter.detailView.movieIntroduction.title));
			shareText.append(activity.getString(R.string.client_download_url));
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
			// The chooser is titled with the activity's own title.
			activity.startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
			break;
		default:
			break;
		}
	}
}
