/*
 * Supplies the two fragment pages of a movie detail screen, with titles from TITLES for the
 * pager's title indicator. Page 0 wraps a MovieDetailView and page 1 a QWeiboListView built from
 * the movie name. Each page's view is also kept in a public field so the host can reach it.
 * releaseViews drops those views along with the host and movie references.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.net.braleno.itv.activity.MovieCallback;
import cn.net.braleno.itv.activity.android.widget.MovieDetailFragment;
import cn.net.braleno.itv.activity.android.widget.MovieDetailView;
import cn.net.braleno.itv.activity.android.widget.QWeiboListView;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.utils.ImageLoader;

import com.viewpagerindicator.TitleProvider;

public final class MovieDetailPagerAdapter extends FragmentPagerAdapter implements
		TitleProvider {

	private static final String[] TITLES = { "影片简介", "微博评论" };
	private Context context;
	private Movie movie;
	private MovieCallback host;
	private ImageLoader imageLoader;
	public MovieDetailView detailView;
	public QWeiboListView weiboView;

	public MovieDetailPagerAdapter(FragmentManager fm, Context context,
			Movie movie, MovieCallback host, ImageLoader imageLoader) {
		super(fm);
		this.context = context;
		this.movie = movie;
		this.host = host;
		this.imageLoader = imageLoader;
	}

	@Override
	public final Fragment getItem(int position) {
		// Positions other than 0 and 1 return null; getCount keeps the pager to TITLES.length,
		// which is 2.
		Fragment item = null;
		switch (position) {
		case 0:
			this.detailView = new MovieDetailView(this.context,
					this.movie, this.host, this.imageLoader);
			item = MovieDetailFragment.newInstance(this.detailView);
			break;
		case 1:
			this.weiboView = new QWeiboListView(this.context,
					this.movie.name, this.imageLoader);
			item = MovieDetailFragment.newInstance(this.weiboView);
			break;
		}
		return item;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	public final String getTitle(int position) {
		return TITLES[position];
	}

	@Override
	public final int getCount() {
		return TITLES.length;
	}

	/**
	 * After this call, creating page 1 would dereference the null movie. Call it only once the
	 * pager will not build pages again.
	 */
	public final void releaseViews() {
		this.detailView = null;
		this.weiboView = null;
		this.host = null;
		this.movie = null;
	}
}
