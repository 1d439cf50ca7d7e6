package cn.net.braleno.itv.activity.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.CollectTabsActivity;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.domain.MovieSort;
import cn.net.braleno.itv.domain.MovieSortWeekly;
import cn.net.braleno.itv.domain.WeeklyNewspaper;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PagerAdaptersTest {

	static ArrayList<MovieSort> sorts(int n) {
		ArrayList<MovieSort> list = new ArrayList<MovieSort>();
		for (int i = 0; i < n; i++)
			list.add(new MovieSort("VOD", "片" + i, 10 - i, 1.5f));
		return list;
	}

	static int rows(View page, int listId) {
		return ((AdapterView<?>) page.findViewById(listId)).getAdapter().getCount();
	}

	static String tab(TabPageIndicator indicator, int i) {
		View tabView = ((ViewGroup) indicator.getChildAt(0)).getChildAt(i);
		return ((TextView) tabView.findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void rankingsHaveVodTvodAndTvPagesForEachWeek() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.setTheme(R.style.ItvTabsTheme);
		MovieSortWeekly week1 = new MovieSortWeekly("05.01", "05.07"), week2 = new MovieSortWeekly("05.08", "05.14");
		week1.items = sorts(1);
		week1.sorts = sorts(2);
		week1.monday = sorts(3);
		week2.items = sorts(4);
		week2.sorts = sorts(5);
		week2.monday = sorts(6);
		ViewPager pager = new ViewPager(activity);
		pager.setId(R.id.pager);
		activity.setContentView(pager);
		MovieSortPagerAdapter adapter = new MovieSortPagerAdapter(activity.getSupportFragmentManager(), activity,
				Arrays.asList(week1, week2));
		pager.setAdapter(adapter);
		TabPageIndicator indicator = new TabPageIndicator(activity);
		indicator.setViewPager(pager);

		assertEquals(6, adapter.getCount());
		assertEquals("05.01-05.07\nVOD点播", tab(indicator, 0));
		assertEquals("05.08-05.14\nTV直播", tab(indicator, 5));
		for (int page = 0; page < 6; page++)
			assertEquals(page + 1, rows(adapter.getItem(page).onCreateView(null, null, null), R.id.listview));
		// pages swiped far away come back (a detached page's view would still be in its old wrapper)
		pager.setCurrentItem(5, false);
		ShadowLooper.idleMainLooper();
		pager.setCurrentItem(0, false);
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void favouritesShowSavedMoviesThenSavedPapers() {
		CollectDao store = new CollectDao(RuntimeEnvironment.getApplication());
		store.addMovie(new Movie(101, "流浪地球", "p1.png", "2024-05-01"));
		store.addWeeklyNewspaper(new WeeklyNewspaper(7, "第7期", "c7.png", "2024-05-06"));
		store.addWeeklyNewspaper(new WeeklyNewspaper(8, "第8期", "c8.png", "2024-05-13"));
		CollectTabsActivity activity = Robolectric.buildActivity(CollectTabsActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		CollectPagerAdapter adapter = (CollectPagerAdapter) pager.getAdapter();
		TabPageIndicator indicator = (TabPageIndicator) activity.findViewById(R.id.indicator);

		assertEquals(2, adapter.getCount());
		assertEquals("热映分享", tab(indicator, 0));
		assertEquals("影视周报", tab(indicator, 1));
		assertEquals(1, rows(adapter.movieView, R.id.gridview));
		assertEquals(2, rows(adapter.weeklyNewspaperView, R.id.gridview));
		store.addMovie(new Movie(102, "长津湖", "p2.png", "2024-05-02"));
		adapter.movieView.updateData();
		assertEquals(2, rows(adapter.movieView, R.id.gridview));
	}
}
