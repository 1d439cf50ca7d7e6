/*
 * Drives the weekly-rankings tab screen under Robolectric, opened with no extras, and checks its
 * pager tabs, ranked rows, row click and error view. open builds the activity into the shared
 * screen field, which every other helper reads, so it must run first. page idles the main looper,
 * finds the current page's fragment by its pager tag and returns that page's list. row renders one
 * adapter row as a single space-joined string. The second test refuses connections before opening
 * and restores them before it retries; the @After hook restores them again so a refusal never
 * reaches the next test.
 */
package cn.net.braleno.itv.activity;

import static cn.net.braleno.itv.activity.MovieScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.braleno.itv.R;

import com.viewpagerindicator.TitleProvider;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the weekly rankings, as ItvDynamicActivity opens them (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MovieSortTest {
	/**
	 * Set by open; page and both tests read it.
	 */
	MovieSortTabsActivity screen;

	@After
	public void allowConnections() {
		// Reuses MovieScreensTest's reset, so a test that refused connections leaves the network
		// usable for later tests.
		new MovieScreensTest().allowConnections();
	}

	void open() {
		// The intent carries no extras, matching how the rankings are opened; setup() takes the
		// activity through create, start and resume.
		screen = Robolectric.buildActivity(MovieSortTabsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MovieSortTabsActivity.class)).setup().get();
	}

	/** The ranking list of the pager's current page, which must be in the pager. */
	ListView page(ViewPager pager) {
		// Idling first lets pending fragment work from a page change finish, so the current page's
		// fragment exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The tag is built from the pager id and the current position, in the "android:switcher:"
		// form that the pager's fragments are found by.
		View page = screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
		// Ensures the view found is attached to this pager and is not a view left from a page that
		// was swiped away.
		assertSame(pager, page.getParent());
		return (ListView) page.findViewById(R.id.listview);
	}

	static String row(ListView list, int position) {
		// Asking the adapter for a fresh view with no convertView renders the row without waiting
		// for the list to lay itself out.
		View row = list.getAdapter().getView(position, null, list);
		// Sort number, title, times and runtime joined by spaces; for example 1, 长津湖, 1830 and
		// 3050.0(小时) give "1 长津湖 1830 3050.0(小时)".
		return ((TextView) row.findViewById(R.id.item_sort)).getText() + " " + ((TextView) row.findViewById(R.id.item_text)).getText()
				+ " " + ((TextView) row.findViewById(R.id.item_times)).getText() + " "
				+ ((TextView) row.findViewById(R.id.item_runtime)).getText();
	}

	@Test
	public void weeksGiveThreeRankedTabsEachAndARowOpensTheTencentSearch() throws Exception {
		open();
		// The pager appears only after the rankings have loaded, so waiting for it waits for the
		// fetch.
		waitFor(() -> screen.findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		TitleProvider titles = (TitleProvider) pager.getAdapter();
		// Six tabs are two weeks of three: titles 0 and 2 carry the first week, title 4 the
		// second.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("2024-05-06-2024-05-12\nVOD点播", titles.getTitle(0));
		assertEquals("2024-05-06-2024-05-12\nTV直播", titles.getTitle(2));
		assertEquals("2024-04-29-2024-05-05\nTVOD回看", titles.getTitle(4));
		assertEquals("1 长津湖 1830 3050.0(小时)", row(page(pager), 0));
		assertEquals("2 流浪地球 1520 2540.5(小时)", row(page(pager), 1));

		// a page swiped away and back still lists and opens its rows
		pager.setCurrentItem(2, false);
		assertEquals("1 新闻联播 5120 4266.7(小时)", row(page(pager), 0));
		pager.setCurrentItem(4, false);
		// Going out to page 4 and back makes page 0's fragment come back into the pager, so the
		// checks below run on a re-shown page.
		pager.setCurrentItem(0, false);
		ListView first = page(pager);
		// Position 1 is the second row, 流浪地球, whose title becomes the search screen's "query"
		// extra.
		first.performItemClick(null, 1, 1);
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(QWeiboSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("流浪地球", search.getStringExtra("query"));
	}

	@Test
	public void noNetworkAndNoDataShowTheirTipAndTheErrorViewRetries() throws Exception {
		// With connections refused from the start, the first fetch fails and the error view shows
		// the no-network tip.
		MovieScreensTest.refuseConnections();
		open();
		View error = screen.findViewById(R.id.loaderror);
		TextView tips = (TextView) screen.findViewById(R.id.loaderror_tips);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.error_nonet), tips.getText().toString());
		allowConnections();
		// the server answers "0" (no weeks): FetchTopTask hands on null with code 0
		screen.onResult(null, 0);
		assertEquals(screen.getString(R.string.error_nodata), tips.getText().toString());
		// With connections back, the tap starts a new fetch: the loading bar shows at once, and on
		// success the pager is built and the error view hidden.
		error.performClick();
		assertTrue(screen.findViewById(R.id.loadingbar).getVisibility() == View.VISIBLE);
		waitFor(() -> screen.findViewById(R.id.pager) != null);
		assertEquals(View.GONE, error.getVisibility());
	}
}
