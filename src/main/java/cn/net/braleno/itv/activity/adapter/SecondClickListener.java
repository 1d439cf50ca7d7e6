package cn.net.braleno.itv.activity.adapter;

import android.view.View;

/**
 * Sends message 5 to the settings handler; this is used for type-2 notices.
 */
final class SecondClickListener implements View.OnClickListener {

	final SettingListAdapter adapter;

	SecondClickListener(SettingListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.handler.sendEmptyMessage(5);
	}
}
