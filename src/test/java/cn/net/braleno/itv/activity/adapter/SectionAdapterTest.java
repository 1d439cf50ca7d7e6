package cn.net.braleno.itv.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.DataSetObserver;

import cn.net.braleno.itv.domain.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows of ChannelSetActivity: header 0, my channels 1..3, header 4, more 5..6. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {
	Channel a = new Channel(1, "A"), b = new Channel(2, "B"), c = new Channel(3, "C");
	Channel x = new Channel(4, "X"), y = new Channel(5, "Y");
	List<Channel> mine = new ArrayList<Channel>(Arrays.asList(a, b, c));
	List<Channel> more = new ArrayList<Channel>(Arrays.asList(x, y));
	SectionAdapter adapter;
	int changes;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		adapter = new SectionAdapter(context) {
			@Override
			public boolean isSectionEnabled(int section) {
				return true;
			}
		};
		adapter.addSection("我的频道", new ChannelListAdapter(context, mine));
		adapter.addSection("更多", new ChannelListAdapter(context, more));
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes++;
			}
		});
	}

	@Test
	public void positionsMapToSectionsWithTheNextHeaderAsTheEnd() {
		assertEquals(7, adapter.getCount());
		assertSame(c, adapter.getItem(3));
		assertSame(x, adapter.getItem(5));
		assertFalse(adapter.isEnabled(0));
		assertFalse(adapter.isEnabled(4));
		assertTrue(adapter.isEnabled(3));
		int[][] expected = { { 0, -1 }, { 0, 0 }, { 0, 2 }, { 0, 3 }, { 1, 0 }, { 1, 1 }, { 1, 2 } };
		int[] positions = { 0, 1, 3, 4, 5, 6, 7 };
		for (int i = 0; i < positions.length; i++) {
			assertEquals("section of " + positions[i], expected[i][0], adapter.getSectionForPosition(positions[i]));
			assertEquals("index of " + positions[i], expected[i][1],
					adapter.getPositionInSectionForPosition(positions[i]));
		}
	}

	/** As ChannelSetActivity's drop: take the row out, then map the target on the shorter list. */
	void drop(int from, int to) {
		Channel moved = (Channel) adapter.getSections()[adapter.getSectionForPosition(from)].adapter
				.getItem(adapter.getPositionInSectionForPosition(from));
		adapter.removeChannel(adapter.getSectionForPosition(from), adapter.getPositionInSectionForPosition(from));
		adapter.addChannel(moved, adapter.getSectionForPosition(to), adapter.getPositionInSectionForPosition(to));
	}

	@Test
	public void dropsMoveWithinAndBetweenSectionsAndReportAChange() {
		drop(1, 3);
		assertEquals(Arrays.asList(b, c, a), mine);
		drop(3, 0);
		assertEquals(Arrays.asList(a, b, c), mine);
		drop(5, 6);
		assertEquals(Arrays.asList(y, x), more);
		// onto the header of "more": appended to my channels
		drop(6, 4);
		assertEquals(Arrays.asList(a, b, c, x), mine);
		assertEquals(Arrays.asList(y), more);
		assertEquals(8, changes);
	}
}
