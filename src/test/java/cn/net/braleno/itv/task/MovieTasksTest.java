package cn.net.braleno.itv.task;

import static cn.net.braleno.itv.task.TaskRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.domain.MovieDetail;
import cn.net.braleno.itv.domain.MovieSort;
import cn.net.braleno.itv.domain.MovieSortWeekly;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The movie tasks against the stub server (stubs/data/movies.tsv, tops.tsv). */
@RunWith(RobolectricTestRunner.class)
public class MovieTasksTest {
	List<?> list;
	Object item;
	int code = -100;

	@Test
	public void movieListIsPagedByTenAndAnUnknownCategoryHasNone() throws Exception {
		run(new FetchTelItemIdsTask((l, c) -> { list = l; code = c; }, 1, 2));
		assertEquals(0, code);
		// 12 movies in category 1: page 2 holds the two oldest, a short page that ends the list
		assertEquals(2, list.size());
		assertEquals("疯狂的石头", ((Movie) list.get(1)).name);
		run(new FetchTelItemIdsTask((l, c) -> { list = l; code = c; }, 7, 1));
		assertEquals(0, code);
		assertNull(list);
	}

	@Test
	public void detailCarriesRelatedMoviesAndAnUnknownIdIsNoData() throws Exception {
		run(new FetchTelItemTask((d, c) -> { item = d; code = c; }, 101));
		assertEquals(0, code);
		MovieDetail detail = (MovieDetail) item;
		assertEquals("流浪地球", detail.title);
		assertEquals("poster1.png", detail.picName);
		assertEquals(4, detail.relatedMovies.size());
		run(new FetchTelItemTask((d, c) -> { item = d; code = c; }, 999));
		assertEquals(98, code);
	}

	@Test
	public void mediaUrlResolvesToItsPlayAddress() throws Exception {
		run(new FetchContentTask((u, c) -> { item = u; code = c; }, "vod/101"));
		assertEquals(0, code);
		assertEquals("rtsp://media.example/vod/101.ts", item);
		// no such media: code 0 with no address, which the player reports as a wrong address
		run(new FetchContentTask((u, c) -> { item = u; code = c; }, "vod/none"));
		assertEquals(0, code);
		assertNull(item);
	}

	@Test
	public void weeklyRankingsComeNewestWeekFirst() throws Exception {
		run(new FetchTopTask((l, c) -> { list = l; code = c; }));
		assertEquals(0, code);
		MovieSortWeekly week = (MovieSortWeekly) list.get(0);
		assertEquals("2024-05-06", week.startTime);
		// each list ranked by times
		assertEquals("长津湖", ((MovieSort) week.items.get(0)).title);
		assertEquals(2, week.monday.size());
	}
}
