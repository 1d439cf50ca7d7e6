/*
 * Reloads the appointment list whenever its broadcast arrives. It reads every stored appointment
 * into the activity's list and passes that list to the adapter; the intent's contents are ignored.
 */
package cn.net.braleno.itv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AppointmentReceiver extends BroadcastReceiver {

    final AppointmentListActivity activity;

    private AppointmentReceiver(AppointmentListActivity activity) {
        this.activity = activity;
    }

    AppointmentReceiver(AppointmentListActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The activity field is set first, so it is the same list the adapter then shows.
        activity.appointments = activity.store.listAll();
        activity.adapter.setData(activity.appointments);
    }
}
