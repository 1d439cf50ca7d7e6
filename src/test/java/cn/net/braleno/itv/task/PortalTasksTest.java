package cn.net.braleno.itv.task;

import static cn.net.braleno.itv.task.TaskRun.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import cn.net.braleno.itv.domain.Advert;
import cn.net.braleno.itv.domain.NewspaperPart;
import cn.net.braleno.itv.domain.Version;
import cn.net.braleno.itv.domain.WeeklyNewspaper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The other portal tasks (update check, help, feedback, weekly newspaper) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PortalTasksTest {
	List<?> list;
	Object item;
	int code = -100;

	@Test
	public void updateCheckGetsTheNewestVersion() throws Exception {
		run(new FetchVersionTask((v, c) -> { item = v; code = c; }));
		assertEquals(0, code);
		assertEquals(2, ((Version) item).versionCode);
		assertEquals(0, ((Version) item).force);
	}

	@Test
	public void helpTextByIdAndNoDataForAnUnknownId() throws Exception {
		run(new FetchIntroTask((a, c) -> { item = a; code = c; }, 2));
		assertEquals(0, code);
		assertTrue(((Advert) item).title.contains("资费说明"));
		run(new FetchIntroTask((a, c) -> { item = a; code = c; }, 9));
		assertEquals(98, code);
	}

	@Test
	public void feedbackIsTakenAndEmptyContentRefused() throws Exception {
		run(new SubmitFeedbackTask(c -> code = c, "节目单很好用", "", "user@example.com"));
		assertEquals(0, code);
		run(new SubmitFeedbackTask(c -> code = c, " ", "", ""));
		assertEquals(99, code);
	}

	@Test
	public void newspaperIssuesNewestFirstAndTheirPages() throws Exception {
		run(new FetchColumnTask((l, c) -> { list = l; code = c; }, 1));
		assertEquals(0, code);
		assertEquals(3, list.size());
		assertEquals("影视周报第20期", ((WeeklyNewspaper) list.get(0)).name);
		run(new FetchColumnTask((l, c) -> { list = l; code = c; }, 2));
		assertNull(list);

		run(new FetchPartTask((l, c) -> { list = l; code = c; }, 1));
		assertEquals(0, code);
		assertEquals(2, list.size());
		assertTrue(((NewspaperPart) list.get(0)).textIntro.contains("[LINK]"));
		// an issue without pages: code 0 and no list, which the screen shows as no data
		run(new FetchPartTask((l, c) -> { list = l; code = c; }, 3));
		assertEquals(0, code);
		assertNull(list);
	}
}
