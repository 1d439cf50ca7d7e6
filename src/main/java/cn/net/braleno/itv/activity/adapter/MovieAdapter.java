/*
 * Binds a list of Movie objects to collect_movie_item rows that show the name, the movie time and
 * a picture loaded through GridImageLoader. Rows are recycled through convertView, with a
 * MovieViewHolder stored as the view's tag. setMovies replaces the whole list and triggers a
 * redraw.
 */
package cn.net.braleno.itv.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.utils.GridImageLoader;

import java.util.List;

public final class MovieAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List movies;

	private GridImageLoader imageLoader;

	public MovieAdapter(Context context, List movies,
			GridImageLoader imageLoader) {
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.movies = movies;
		this.imageLoader = imageLoader;
	}

	public Movie getMovie(int i) {
		return (Movie) movies.get(i);
	}

	public void setMovies(List movies) {
		this.movies = movies;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return null == movies ? 0 : movies.size();
	}
	public Object getItem(int i) {
		return getMovie(i);
	}

	public long getItemId(int i) {
		// The id is just the position, so ids change whenever the list changes.
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		MovieViewHolder holder;

		// A view is inflated, and its three children are looked up, only when the list view has no
		// view to recycle.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collect_movie_item, null);

			holder = new MovieViewHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_text);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.item_public_time);

			convertView.setTag(holder);
		} else {
			holder = (MovieViewHolder) convertView.getTag();
		}

		Movie item = getMovie(position);
		holder.title.setText(item.name);
		holder.publishTime.setText(item.movTime);
		// The same position is set as the image's tag and passed to the loader, with a cache key
		// made from a fixed base path plus the movie's picUrl.
		holder.image.setTag(position);
		imageLoader.displayImage(new CacheKey(
				"http://media.example/source/upload/item_pic/" + item.picUrl,
				0),
				holder.image, position);

		return convertView;
	}

}
