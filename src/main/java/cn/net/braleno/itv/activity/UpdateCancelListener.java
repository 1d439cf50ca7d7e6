/*
 * Cancel button handler for the update dialog. When the version has force equal to 1, it finishes
 * the main activity; otherwise the click does nothing here.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.domain.Version;

final class UpdateCancelListener implements View.OnClickListener {
	final VersionUpdateReceiver receiver;
	private final Version version;

	UpdateCancelListener(VersionUpdateReceiver receiver, Version version) {
		this.receiver = receiver;
		this.version = version;
	}

	@Override
	public final void onClick(View view) {
		if (version.force == 1) {
			receiver.activity.finish();
		}

	}

}
