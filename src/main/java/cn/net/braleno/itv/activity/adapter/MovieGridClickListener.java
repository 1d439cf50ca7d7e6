/*
 * Click handler shared by every poster in the movie grid. It reads the movie index stored under
 * the R.id.item_image key, gets that movie from the adapter and opens MovieDetailTabsActivity with
 * it as the movie extra.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Intent;
import android.view.View;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.MovieDetailTabsActivity;
import cn.net.braleno.itv.domain.Movie;

final class MovieGridClickListener implements View.OnClickListener {
	final MovieListAdapter adapter;

	private MovieGridClickListener(MovieListAdapter adapter) {
		this.adapter = adapter;
	}

	MovieGridClickListener(MovieListAdapter adapter, byte unused) {
		this(adapter);
	}

	public final void onClick(View v) {
		Movie movie = adapter.getMovie(((Integer) v
				.getTag(R.id.item_image)).intValue());
		this.adapter.context.startActivity(new Intent(adapter.context, MovieDetailTabsActivity.class).putExtra(
				"movie", movie));
	}

}
