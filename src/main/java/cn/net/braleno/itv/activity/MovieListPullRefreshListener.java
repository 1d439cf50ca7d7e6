/*
 * Handles the result of a pull-to-refresh on the movie list. On result 0, a non-empty list goes
 * into a new adapter and the next page is set to 2. Any other result marks the refresh as failed.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.activity.adapter.MovieListAdapter;
import cn.net.braleno.itv.callback.ChannelListCallback;

import java.util.List;

final class MovieListPullRefreshListener implements ChannelListCallback {

	final MovieListActivity activity;

	MovieListPullRefreshListener(MovieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(List channels, int result) {
		switch (result) {
		case 0:
			if (channels != null && !channels.isEmpty()) {
				activity.adapter = new MovieListAdapter(activity, channels, activity.imageLoader);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setOnShowMoreListener(activity);
			}
			activity.listView.onRefreshComplete();
			activity.page = 2;
			// A page shorter than 10 items is taken as the last one, so the show-more footer is
			// removed.
			if (channels == null || channels.size() < 10) {
				activity.listView.removeShowMoreView();
			}
			break;
		default:
			activity.listView.onRefreshError();
			break;

		}
	}

}
