/*
 * Groups the image, title, time, subtitle and appointment views of one TvProgramAdapter row; the
 * constructor sets only the adapter, so the views stay null until assigned.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TvProgramViewHolder {

    final TvProgramAdapter adapter;

    ImageView image;
    TextView title;
    TextView time;
    TextView subtitle;
    TextView appointmentView;

    TvProgramViewHolder(final TvProgramAdapter adapter) {
        this.adapter = adapter;
    }
}
