package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.activity.adapter.MovieListAdapter;
import cn.net.braleno.itv.callback.ChannelListCallback;

import java.util.List;

/**
 * Handles the first load of the movie list, and retries from the error view.
 */
final class MovieListFirstLoadListener implements ChannelListCallback {

	final MovieListActivity activity;

	MovieListFirstLoadListener(MovieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(List channels, int result) {
		// The spinner is hidden and the loading flag cleared whatever the result.
		activity.loadingBar.setVisibility(View.GONE);
		activity.loading = false;
		switch (result) {
		case 0:
			if (channels != null && !channels.isEmpty()) {
				activity.adapter = new MovieListAdapter(activity, channels, activity.imageLoader);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setOnRefreshListener(activity);
			}
			activity.listView.onRefreshComplete();
			// The next show-more request asks for page 2; fewer than 10 items marks the last page.
			activity.page = 2;
			if (channels == null || channels.size() < 10) {
				activity.listView.removeShowMoreView();
			}
			break;
		default:
			// Any nonzero result shows the error view.
			activity.errorView.setVisibility(View.VISIBLE);
			break;

		}
	}

}
