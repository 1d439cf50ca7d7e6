/*
 * Pages two fragments, a collected-movie view and a weekly-newspaper view, each wrapped by
 * MovieSortFragment.newInstance. When the pager asks getItem to build a page, the view created
 * there is also stored in a public field so other code can reach it. A later call for the same
 * position replaces that field. The titles array supplies the indicator titles, and its length is
 * the page count.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.net.braleno.itv.activity.android.widget.MovieSortFragment;
import cn.net.braleno.itv.activity.android.widget.CollectMovieView;
import cn.net.braleno.itv.activity.android.widget.CollectWeeklyNewspaperView;
import cn.net.braleno.itv.utils.GridImageLoader;

import com.viewpagerindicator.TitleProvider;

public final class CollectPagerAdapter extends FragmentPagerAdapter implements TitleProvider {

	private static final String[] titles = { "热映分享", "影视周报" };
	private Context context;
	private GridImageLoader imageLoader;
	public CollectMovieView movieView;
	public CollectWeeklyNewspaperView weeklyNewspaperView;

	public CollectPagerAdapter(FragmentManager fm, Context context,
			GridImageLoader imageLoader) {
		super(fm);
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Any position other than 0 or 1 falls through and returns null.
		switch (position) {
		case 0:
			movieView = new CollectMovieView(context, imageLoader);
			fragment = MovieSortFragment.newInstance(movieView);
			break;
		case 1:
			weeklyNewspaperView = new CollectWeeklyNewspaperView(context,
					imageLoader);
			fragment = MovieSortFragment.newInstance(weeklyNewspaperView);
			break;
		}
		return fragment;
	}

	/**
	 * The page count must match the cases handled in getItem(int).
	 */
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getTitle(int position) {
		return titles[position];
	}

}
