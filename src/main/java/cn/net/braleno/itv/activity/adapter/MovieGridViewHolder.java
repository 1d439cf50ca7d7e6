/*
 * Holds the image, title and time views of both movie cells in one grid row. MovieListAdapter
 * looks these views up only when a row is inflated and reuses them afterwards.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MovieGridViewHolder {
	final MovieListAdapter adapter;
	ImageView item1Image;
	TextView item1Title;
	TextView item1Time;
	ImageView item2Image;
	TextView item2Title;
	TextView item2Time;

	private MovieGridViewHolder(MovieListAdapter adapter) {
		this.adapter = adapter;
	}

	MovieGridViewHolder(MovieListAdapter adapter, byte unused) {
		this(adapter);
	}
}
