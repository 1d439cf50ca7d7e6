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
	public final void onMovieLoaded(Movie movie) {
		activity.movie = movie;
		activity.refreshCollectState();
		// The loader is reset to the new name before any reload, so a reload uses this movie.
		activity.pagerAdapter.weiboView.reset(movie.name);
		// Reloads only while the weibo tab (page 1) is showing, as onPageSelected loads it.
		if (activity.currentPage == 1) {
			activity.pagerAdapter.weiboView.reload();
		}
	}
}
