/*
 * Broadcast receiver for the main activity that shows an update dialog for the Version found in
 * the "version" extra. Nothing happens when that extra is absent.
 */
package cn.net.braleno.itv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.Version;
import cn.net.braleno.itv.utils.DialogUtils;

final class VersionUpdateReceiver extends BroadcastReceiver {
	final MainActivity activity;

	VersionUpdateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Version version = intent.getParcelableExtra("version");
		if (version != null) {
			// An empty or missing description falls back to the default update message resource.
			if (TextUtils.isEmpty(version.desc)) {
				version.desc = activity.getResources().getText(R.string.dialog_update_message)
						.toString();
			}
			// The dialog can be cancelled only when force is not 1, and carriage returns in the
			// description become spaces.
			DialogUtils.showDialog(activity, version.force != 1, version.desc.replace('\r', ' '),
					new UpdateRestartListener(this), "立即升级", new UpdateCancelListener(this, version), "取消");
		}
	}

}
