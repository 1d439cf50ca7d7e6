package cn.net.braleno.itv.activity.adapter;

import android.view.View;

import cn.net.braleno.itv.domain.TvProgram;

/**
 * Cancels the tapped appointment in the adapter's store, then reloads the list from the store and
 * redraws.
 */
final class TvProgramClickListener implements View.OnClickListener {

    final TvProgramAdapter adapter;

    TvProgramClickListener(final TvProgramAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View view) {
        // Reads the plain tag, which must be an Integer index set while binding the row.
        final int i = (Integer) view.getTag();
        final TvProgram program = adapter.getProgram(i);
        adapter.callback.cancelAlarm(program);
        // The list is replaced with the store's copy rather than changed in place, so the
        // displayed rows follow the store.
        adapter.programs = adapter.callback.listAll();
        adapter.notifyDataSetChanged();
    }
}
