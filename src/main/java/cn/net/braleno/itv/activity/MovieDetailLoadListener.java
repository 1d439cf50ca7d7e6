package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.domain.Movie;

/**
 * Applies the loaded movie to the screen.
 */
final class MovieDetailLoadListener implements MovieCallback {

	final MovieDetailTabsActivity activity;

	MovieDetailLoadListener(MovieDetailTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMovieLoaded(Movie m) {
		activity.movie = m;
		activity.updateViews();
		// The loader is reset to the new name before any reload, so a reload uses this movie.
		activity.detail.loader.reset(m.name);
		// Reloads only if a reload was requested while the movie was loading.
		if (activity.pendingReload == 1) {
			activity.detail.loader.reload();
		}
	}
}
