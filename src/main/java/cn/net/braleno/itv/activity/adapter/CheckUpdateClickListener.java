/*
 * Turns a click into an empty message with what 4 on the settings adapter's handler; whoever owns
 * that handler does the work.
 */
package cn.net.braleno.itv.activity.adapter;

import android.view.View;

final class CheckUpdateClickListener implements View.OnClickListener {

	final SettingListAdapter adapter;

	CheckUpdateClickListener(SettingListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.handler.sendEmptyMessage(4);
	}
}
