/*
 * Acts on the choice made in a share dialog for one dynamic item, branching on the tapped index.
 * Indexes 0 to 5 open Weibo4ShareActivity with the title, content type 2 and the index as share
 * type, and hand over the header bitmap through a static field. Index 6 opens the SMS composer, 7
 * an email chooser and 8 a general text chooser. Each of these bodies is the formatted title
 * followed by the client download URL string. Any other index does nothing.
 */
package cn.net.braleno.itv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.utils.ToastUtils;

final class DynamicDetailShareListener implements DialogInterface.OnClickListener {
	final ItvDynamicDetailActivity activity;

	DynamicDetailShareListener(ItvDynamicDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent;
		Intent email;
		// Indexes 0 to 5 share one branch; the index itself goes on as sharetype.
		switch (which) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			intent = new Intent(this.activity, Weibo4ShareActivity.class);
			Bundle extras = new Bundle();
			extras.putString("sharetitle", this.activity.itvDynamic.title);
			extras.putInt("contenttype", 2);
			// The bitmap travels in a static field, not in the Bundle, so it must be set before
			// startActivity runs.
			Weibo4ShareActivity.pendingBitmap = this.activity.headerView.imageLoad
					.getBitmap();
			extras.putInt("sharetype", which);
			intent.putExtras(extras);
			this.activity.startActivity(intent);
			break;
		case 6:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra(
					"sms_body",
					this.activity.getString(R.string.share_title_string3,
							new Object[] { this.activity.itvDynamic.title })
							+ this.activity.getString(R.string.client_download_url));
			intent.setType("vnd.android-dir/mms-sms");
			this.activity.startActivity(intent);
			break;
		case 7:
			try {
				email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				email.putExtra(Intent.EXTRA_SUBJECT, this.activity
						.getString(R.string.emailtitle));
				email.putExtra(
						Intent.EXTRA_TEXT,
						this.activity.getString(
								R.string.share_title_string3,
								new Object[] { this.activity.itvDynamic.title })
								+ this.activity.getString(R.string.client_download_url));
				// This second setType replaces text/plain, so the chooser offers apps that accept
				// message/rfc822.
				email.setType("message/rfc822");
				this.activity.startActivity(Intent.createChooser(email,
						this.activity.getString(R.string.select_email_client)));
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				ToastUtils.showToast(
						this.activity.getApplicationContext(),
						R.string.share_email_failure);
			}
			break;
		case 8:
			email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			email.putExtra(Intent.EXTRA_SUBJECT, "分享");
			email.putExtra(
					Intent.EXTRA_TEXT,
					this.activity
							.getString(R.string.share_title_string3,
									new Object[] { this.activity.itvDynamic.title })
							+ this.activity
									.getString(R.string.client_download_url));
			this.activity.startActivity(Intent.createChooser(email,
					this.activity.getTitle()));
			break;
		}
	}
}
