/*
 * Mirrors one row's checkbox into MovieDeleteAdapter.selectedIds, adding this movie's movieId when
 * checked and removing it when unchecked. Because selectedIds is a set, repeating an add or a
 * remove has no further effect.
 */
package cn.net.braleno.itv.activity.adapter;

import android.widget.CompoundButton;

import cn.net.braleno.itv.domain.Movie;

final class MovieCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final MovieDeleteAdapter adapter;
	private final Movie movie;

	MovieCheckedListener(MovieDeleteAdapter adapter ,Movie movie) {
		this.adapter = adapter;
		this.movie = movie;
	}

	public void onCheckedChanged(CompoundButton v,boolean isChecked) {
		if(isChecked){
			adapter.selectedIds.add(movie.movieId);
		}else {
			adapter.selectedIds.remove(movie.movieId);
		}
	}

}
