package cn.net.braleno.itv.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a group row's title and expand arrow for reuse.
 */
final class RelateGroupViewHolder {
	final MovieDetailAdapter adapter;
	TextView titleView;
	ImageView arrowView;

	RelateGroupViewHolder(MovieDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
