/*
 * Shows a list of MovieSort ranking entries as rows of the movie_sort_item layout, with each
 * entry's rank, title, times and runtime. The rank comes from the row position, so the list must
 * already be in ranked order. Rows are recycled through a MovieSortHolder kept in the view's tag,
 * and a null list shows no rows.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.MovieSort;

import java.util.List;

/**
 * 排行榜单适配器
 *
 */
public final class MovieSortAdapter extends BaseAdapter {

	private List movieSorts;

	private LayoutInflater inflater;

	public MovieSortAdapter(Context context, List movieSorts) {
		this.movieSorts = movieSorts;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MovieSort getMovieSort(int position) {
		return (MovieSort) movieSorts.get(position);
	}

	@Override
	public int getCount() {
		return movieSorts == null ? 0 : movieSorts.size();
	}

	@Override
	public Object getItem(int position) {
		return getMovieSort(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MovieSort movieSort = getMovieSort(position);
		MovieSortHolder holder;
		if (convertView == null) {
			holder = new MovieSortHolder();
			convertView = inflater.inflate(R.layout.movie_sort_item, null);
			holder.sortView = (TextView) convertView.findViewById(R.id.item_sort);
			holder.textView = (TextView) convertView.findViewById(R.id.item_text);
			holder.timesView = (TextView) convertView.findViewById(R.id.item_times);
			holder.runtimeView = (TextView) convertView.findViewById(R.id.item_runtime);
			convertView.setTag(holder);
		} else {
			holder = (MovieSortHolder) convertView.getTag();
		}

		// The number is built into a String because setText(int) would treat it as a string
		// resource id. Ranks are 1-based, so position 0 shows "1".
		holder.sortView.setText(new StringBuilder().append(position + 1).toString());
		holder.textView.setText(movieSort.title);
		holder.timesView.setText(new StringBuilder().append(movieSort.times).toString());
		// The runtime is followed by the hour unit label. For example, a runtime of 3 reads
		// "3(小时)".
		holder.runtimeView.setText(new StringBuilder().append(movieSort.runtime).append("(小时)"));
		return convertView;
	}

}
