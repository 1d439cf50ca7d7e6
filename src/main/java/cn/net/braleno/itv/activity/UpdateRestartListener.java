/*
 * Upgrade button handler for the update dialog that restarts AppUpdateService from the main
 * activity.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.view.View;

import cn.net.braleno.itv.service.AppUpdateService;

final class UpdateRestartListener implements View.OnClickListener {

	final VersionUpdateReceiver receiver;

	UpdateRestartListener(VersionUpdateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onClick(View view) {
		// The stop request comes before the start request, so a running instance is told to stop
		// before the new start arrives.
		receiver.activity.stopService(new Intent(receiver.activity, AppUpdateService.class));
		receiver.activity.startService(new Intent(receiver.activity, AppUpdateService.class));
	}

}
