package cn.net.braleno.itv.activity.adapter;

import android.view.View;

import cn.net.braleno.itv.domain.TvProgram;

/**
 * Cancels the tapped appointment in the adapter's store, then reloads the list from the store and
 * redraws.
 */
final class CancelAppointmentClickListener implements View.OnClickListener {

    final TvProgramAdapter adapter;

    CancelAppointmentClickListener(final TvProgramAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View view) {
        // Reads the plain tag, which must be an Integer index set while binding the row.
        final int position = (Integer) view.getTag();
        final TvProgram program = adapter.getProgram(position);
        adapter.appointmentDao.cancelAlarm(program);
        // The list is replaced with the store's copy rather than changed in place, so the
        // displayed rows follow the store.
        adapter.programs = adapter.appointmentDao.listAll();
        adapter.notifyDataSetChanged();
    }
}
