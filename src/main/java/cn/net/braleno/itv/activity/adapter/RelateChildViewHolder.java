package cn.net.braleno.itv.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one child row's views so recycled rows skip the lookups.
 */
final class RelateChildViewHolder {
	final MovieDetailAdapter adapter;
	ImageView imageView;
	TextView titleView;
	TextView timeView;

	RelateChildViewHolder(MovieDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
