/*
 * Caches the rank, title, times and runtime views of one ranking row for reuse.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.TextView;

final class MovieSortHolder {

	TextView sortView;

	TextView textView;

	TextView timesView;

	TextView runtimeView;

}
