/*
 * Callback that receives a Movie once it has been loaded.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.domain.Movie;

public interface MovieCallback {
	public void onMovieLoaded(Movie movie);
}
