/*
 * Click listener that finishes the account setting activity it holds, whichever view was clicked.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

/**
 * Closes the social account screen.
 */
final class AccountSettingCloseListener implements View.OnClickListener {

	final WeiboAccountSettingActivity activity;

	AccountSettingCloseListener(WeiboAccountSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
