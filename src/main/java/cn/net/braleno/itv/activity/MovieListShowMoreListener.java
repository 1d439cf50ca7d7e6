/*
 * Handles each show-more page of the movie list. Result 0 appends the movies, ends the footer's
 * loading state and advances page, removing the footer when fewer than 10 arrive. Any other result
 * shows a show-more error.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.callback.ChannelListCallback;

import java.util.List;

final class MovieListShowMoreListener implements ChannelListCallback {

    final MovieListActivity activity;

    MovieListShowMoreListener(MovieListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(List channels, int result) {
        switch (result) {
            case 0:
                activity.adapter.addMovies(channels);
                activity.listView.onShowMoreComplete();
                if (channels == null || channels.size() < 10) {
                    activity.listView.removeShowMoreView();
                }
                activity.page++;
                break;
            default:
                activity.listView.onShowMoreError();
                break;
        }
    }
    

}
