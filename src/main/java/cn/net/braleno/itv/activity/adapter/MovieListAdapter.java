/*
 * Lays out a flat movie list as rows of two cells, so row r shows movies 2r and 2r+1. Each cell
 * gets a name, a time and a poster requested from the ImageLoader. Its image carries the movie
 * index under the R.id.item_image key for the shared MovieGridClickListener. addMovies appends a
 * further batch to the same list.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.cache.CacheKey;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.utils.ImageLoader;

import java.util.List;

public final class MovieListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private List movies;
	private ImageLoader imageLoader;
	private MovieGridClickListener clickListener;

	public MovieListAdapter(Context context, List movies,
			ImageLoader imageLoader) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.movies = movies;
		this.imageLoader = imageLoader;
		this.clickListener = new MovieGridClickListener(this, (byte) 0);
	}

	public final Movie getMovie(int position) {
		// Returns null past the end instead of throwing; getView relies on this for the empty
		// right cell when the count is odd.
		if (position < this.movies.size()) {
			return (Movie) this.movies.get(position);
		}

		return null;
	}

	/**
	 * Appends in place to the constructor's list; a null or empty batch skips the redraw.
	 */
	public final void addMovies(List movies) {
		if ((movies != null) && (!movies.isEmpty())) {
			this.movies.addAll(movies);
			notifyDataSetChanged();
		}
	}

	// each row shows two movies
	public final int getCount() {
		// Rounds up: 5 movies give 3 rows, the last with only a left cell, and 4 movies give 2
		// rows.
		if (this.movies == null) {
			return 0;
		} else
			return this.movies.size() % 2 == 0 ? this.movies.size() / 2
					: this.movies.size() / 2 + 1;
	}

	public final Object getItem(int position) {
		return getMovie(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		MovieGridViewHolder holder;
		if (view == null) {
			view = this.inflater.inflate(R.layout.movie_list_item, parent,
					false);
			holder = new MovieGridViewHolder(this, (byte) 0);
			View item1View = view.findViewById(R.id.movie_item1);
			View item2View = view.findViewById(R.id.movie_item2);

			holder.item1Image = ((ImageView) item1View
					.findViewById(R.id.item_image));
			holder.item1Title = ((TextView) item1View
					.findViewById(R.id.item_text));
			holder.item1Time = ((TextView) item1View
					.findViewById(R.id.item_public_time));

			holder.item2Image = ((ImageView) item2View
					.findViewById(R.id.item_image));
			holder.item2Title = ((TextView) item2View
					.findViewById(R.id.item_text));
			holder.item2Time = ((TextView) item2View
					.findViewById(R.id.item_public_time));

			view.setTag(holder);
		} else {
			holder = (MovieGridViewHolder) view.getTag();
		}
		// The left movie always exists, because any row r below getCount has 2r inside the list.
		Movie movie = getMovie(position * 2);
		holder.item1Title.setText(movie.name);
		holder.item1Time.setText(movie.movTime);
		holder.item1Image.setTag(Integer.valueOf(position * 2));
		// The listener reads this keyed tag; the plain tag above holds the same index.
		holder.item1Image.setTag(R.id.item_image,
				Integer.valueOf(position * 2));
		imageLoader.displayImage(new CacheKey("http://images.example/source/upload/item_pic/"
				+ movie.picUrl, 0), holder.item1Image, position * 2);
		holder.item1Image.setOnClickListener(this.clickListener);

		movie = getMovie(position * 2 + 1);
		// Restores the placeholder background if an earlier bind of this recycled row cleared it.
		if (holder.item2Image.getBackground() == null)
			holder.item2Image.setBackgroundResource(R.drawable.movie_bg);
		holder.item2Image.setTag(Integer.valueOf(position * 2 + 1));
		if (movie != null) {
			holder.item2Title.setText(movie.name);
			holder.item2Time.setText(movie.movTime);
			holder.item2Image.setTag(R.id.item_image,
					Integer.valueOf(position * 2 + 1));
			holder.item2Image.setOnClickListener(this.clickListener);
			imageLoader.displayImage(new CacheKey("http://images.example/source/upload/item_pic/"
					+ movie.picUrl, 0), holder.item2Image, position * 2 + 1);
		} else {
			holder.item2Title.setText("");
			holder.item2Time.setText("");
			holder.item2Image.setBackgroundDrawable(null);
			holder.item2Image.setOnClickListener(null);
			holder.item2Image.setImageBitmap(null);
		}
		return view;
	}
}
