/*
 * When an update broadcast arrives, the receiver asks the list to refresh at once. If
 * immediate2Refresh returns false, it sets refreshPending instead, and DynamicListLoadCallback
 * clears that flag after a load.
 */
package cn.net.braleno.itv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DynamicListUpdateReceiver extends BroadcastReceiver {
	final ItvDynamicListActivity activity;

	private DynamicListUpdateReceiver(ItvDynamicListActivity activity) {
		this.activity = activity;
	}

	DynamicListUpdateReceiver(ItvDynamicListActivity activity, byte unused) {
		this(activity);
	}

	public final void onReceive(Context context, Intent intent) {
		if (!activity.listView.immediate2Refresh()) {
			activity.refreshPending = true;
		}
	}

}
