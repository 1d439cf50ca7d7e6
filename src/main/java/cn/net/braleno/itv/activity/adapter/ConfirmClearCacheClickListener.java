/*
 * Turns a click into an empty message with what 5 on the settings adapter's handler, leaving the
 * work to that handler's owner.
 */
package cn.net.braleno.itv.activity.adapter;

import android.view.View;

final class ConfirmClearCacheClickListener implements View.OnClickListener {

	final SettingListAdapter adapter;

	ConfirmClearCacheClickListener(SettingListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.handler.sendEmptyMessage(5);
	}
}
