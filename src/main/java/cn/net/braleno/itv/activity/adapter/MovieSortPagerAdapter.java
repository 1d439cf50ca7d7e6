/*
 * Builds the pages of a titled ViewPager of movie rankings. Each MovieSortWeekly yields three
 * MovieSortView pages, one each for its vod, tvod and tv lists, plus a two-line title with the
 * week's range and the list type. views and titles run in step, so page p belongs to week p / 3
 * and shows list p % 3. getItem wraps the prebuilt view in a MovieSortFragment, getTitle feeds the
 * page indicator, and every view is created up front and kept for the adapter's life.
 */
package cn.net.braleno.itv.activity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.net.braleno.itv.activity.android.widget.MovieSortFragment;
import cn.net.braleno.itv.activity.android.widget.MovieSortView;
import cn.net.braleno.itv.domain.MovieSortWeekly;

import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;
import java.util.List;

public final class MovieSortPagerAdapter extends FragmentPagerAdapter implements TitleProvider {

	/**
	 * Raw list of MovieSortView, indexed by page position in the same order as titles.
	 */
	private ArrayList views = new ArrayList();

	private String[] titles;

	public MovieSortPagerAdapter(FragmentManager fm, Context context, List movieSort) {
		super(fm);
		// There are three slots per week. For two weeks there are 6 titles: 0 to 2 for the first
		// week and 3 to 5 for the second.
		this.titles = new String[movieSort.size() * 3];
		for (int i = 0; i < movieSort.size(); i++) {
			MovieSortWeekly weekly = (MovieSortWeekly) movieSort.get(i);
			this.views.add(new MovieSortView(context, weekly.vod));
			this.views.add(new MovieSortView(context, weekly.tvod));
			this.views.add(new MovieSortView(context, weekly.tv));
			// Each title is the week's start and end joined by "-", then a line break, then the
			// list label.
			this.titles[i * 3 + 0] = new StringBuilder().append(weekly.startTime).append("-").append(weekly.endTime)
					.append("\nVOD点播").toString();
			this.titles[i * 3 + 1] = new StringBuilder().append(weekly.startTime).append("-").append(weekly.endTime)
					.append("\nTVOD回看").toString();
			this.titles[i * 3 + 2] = new StringBuilder().append(weekly.startTime).append("-").append(weekly.endTime)
					.append("\nTV直播").toString();
		}
	}

	// 对应位置的排行页面
	@Override
	public Fragment getItem(int position) {
		// This works because views was filled in the same order as titles, so position indexes
		// both lists.
		View data = (View) this.views.get(position);
		return data != null ? MovieSortFragment.newInstance(data) : null;
	}

	// 销毁页面时移除其视图
	// This replaces FragmentPagerAdapter's detach, so a page left behind keeps its fragment and
	// comes back as it was; its view sits in the fragment's own wrapper, which stays in the pager.
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View data = (View) this.views.get(position);
		if (data != null)
			((ViewPager) container).removeView(data);
	}

	// 页面数量
	@Override
	public int getCount() {
		// titles always has three entries per week, the same as views.size(), so either one would
		// give the page count.
		return this.titles.length;
	}

	@Override
	public String getTitle(int position) {
		return this.titles[position];
	}
}
