package cn.net.braleno.itv.activity.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	PullToRefreshListView list;
	int refreshes, showMores;

	@Before
	public void setUp() {
		list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.layout(0, 0, 480, 800);
	}

	void listen() {
		list.setOnRefreshListener(() -> refreshes++);
		list.setOnShowMoreListener(() -> showMores++);
	}

	View footer() {
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	@Test
	public void refreshRunsOnceUntilItEndsAndNeedsAListener() {
		assertFalse(list.immediate2Refresh());
		listen();
		// the pull header is list position 0, so rows are one past their adapter index
		assertEquals(1, list.getHeaderViewsCount());
		assertTrue(list.immediate2Refresh());
		assertFalse(list.immediate2Refresh());
		assertEquals(1, refreshes);
		list.onRefreshComplete();
		assertTrue(list.immediate2Refresh());
		list.onRefreshError();
		assertTrue(list.immediate2Refresh());
		assertEquals(3, refreshes);
	}

	@Test
	public void aPullPastTheHeaderRefreshesAShortOneDoesNot() {
		listen();
		drag(10);
		assertEquals(0, refreshes);
		drag(600);
		assertEquals(1, refreshes);
	}

	@Test
	public void showMoreRunsOnceUntilItEndsAndBlocksRefresh() {
		listen();
		footer().performClick();
		footer().performClick();
		assertEquals(1, showMores);
		assertFalse(list.immediate2Refresh());
		list.onShowMoreError();
		footer().performClick();
		assertEquals(2, showMores);
		list.onShowMoreComplete();
		assertTrue(list.immediate2Refresh());
		// and no show-more while refreshing
		footer().performClick();
		assertEquals(2, showMores);
	}

	@Test
	public void theFooterGoesWithRemoveAndComesBackWithTheListener() {
		listen();
		assertEquals(1, list.getFooterViewsCount());
		list.removeShowMoreView();
		assertEquals(0, list.getFooterViewsCount());
		list.setOnShowMoreListener(() -> showMores++);
		assertEquals(1, list.getFooterViewsCount());
	}

	void drag(int dy) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50 + dy / 2, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50 + dy, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50 + dy, 0));
	}
}
