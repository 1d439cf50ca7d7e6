/*
 * Drives the weekly newspaper list, the issue reader and the favourites screens under Robolectric,
 * with the tab shadows installed so that a tab click runs the real tab activity. Each test builds
 * its activities, lets server answers arrive through StartApp.settle, and then checks the shown
 * views, the intents the screens start, the toasts they raise and the rows in the collect store.
 * The start, grid and toast helpers are shared by the tests. The collect checks read the same
 * CollectDao the screens write.
 */
package cn.net.braleno.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.braleno.itv.activity.CollectTabsActivity;
import cn.net.braleno.itv.activity.MainActivity;
import cn.net.braleno.itv.activity.QWeiboJobsTest;
import cn.net.braleno.itv.activity.WeeklyNewspaperDetailActivity;
import cn.net.braleno.itv.activity.WeeklyNewspaperListActivity;
import cn.net.braleno.itv.activity.Weibo4ShareActivity;
import cn.net.braleno.itv.activity.android.widget.CollectMovieView;
import cn.net.braleno.itv.activity.android.widget.CollectWeeklyNewspaperView;
import cn.net.braleno.itv.activity.android.widget.PageGalleryItem;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.domain.Movie;
import cn.net.braleno.itv.domain.WeeklyNewspaper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The weekly newspaper tab, the reader (pages, links, save, collect, share) and the favourites with their delete screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Group.class, TabShadows.Tabs.class, TabShadows.Host.class, TabShadows.Spec.class,
		TabShadows.Manager.class })
public class NewspaperJobsTest {
	// Table name passed to CollectDao.exists when checking whether an issue is collected; the
	// movie favourites are checked against another table named inline in the last test.
	static final String TABLE = "t_collect_weeklynewspaper";

	static Activity start(Intent i) throws Exception {
		// Resolves the activity class from the intent's explicit component and runs it through
		// setup with that intent, so its extras reach onCreate; an intent without a component
		// fails here with a NullPointerException.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** The grid of the favourites' page of that class. */
	static GridView grid(View v, Class<?> page) {
		// Depth-first search: the first view that is an instance of page answers with its own
		// gridview child, which may be null, and a null result lets the parent try its next child.
		if (page.isInstance(v)) {
			return v.findViewById(R.id.gridview);
		}
		// The loop condition also acts as the type check, so a plain View runs no iterations and
		// yields null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView grid = grid(((ViewGroup) v).getChildAt(i), page);
			if (grid != null) {
				return grid;
			}
		}
		return null;
	}

	static String toast() {
		// Idling the main looper first runs whatever the click posted, so the toast read is the
		// one that click raised.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void weeklyTabShowsTheIssuesTwoARowRefreshesAndOpensAnIssue() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab shadows' LocalActivityManager builds and resumes the list activity on this
		// click, and getCurrentActivity then returns it.
		main.findViewById(R.id.tab2).performClick();
		WeeklyNewspaperListActivity weekly = (WeeklyNewspaperListActivity) main.getCurrentActivity();
		// Waits at least 2 s and at most 20 s, until the screen's texts have been unchanged for
		// 1.5 s.
		StartApp.settle(weekly, 2000, 20000);
		ListView grid = weekly.findViewById(R.id.pull_listview);
		// the pull header and two rows; three issues are less than a page, so no show-more footer
		assertEquals(3, grid.getCount());
		assertEquals(0, grid.getFooterViewsCount());
		// Child 1 follows the pull header at 0; its row holds two issues, each giving its name and
		// its date, joined without view ids.
		assertEquals("影视周报第20期 | 2024-05-20 | 影视周报第19期 | 2024-05-13", String.join(" | ", StartApp.lines(grid.getChildAt(1), false)));
		// pulled down: page 1 again, in a new adapter
		ListAdapter shown = grid.getAdapter();
		// After the pull the test settles again, because the reload answers from another thread.
		QWeiboJobsTest.pull((PullToRefreshListView) grid);
		StartApp.settle(weekly, 1000, 10000);
		assertNotSame(shown, grid.getAdapter());
		assertEquals(3, grid.getCount());
		// Child 2 is the second row; per the assertions its first item is the issue with id 1, and
		// its picture's click starts the reader with that issue as a parcelable extra.
		grid.getChildAt(2).findViewById(R.id.weeklynewspaper_item1).findViewById(R.id.item_image).performClick();
		WeeklyNewspaper issue = shadowOf(weekly).getNextStartedActivity().getParcelableExtra("weeklyNewspaper");
		assertEquals(1, issue.id);
		assertEquals("影视周报第18期", issue.name);
	}

	@Test
	public void readerShowsThePagesWithWorkingMarkupSavesCollectsAndShares() throws Exception {
		// Marks external storage as mounted before the reader starts, since the save below writes
		// a picture file that the test reads back from disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		WeeklyNewspaper issue = new WeeklyNewspaper(1, "影视周报第18期", "cover1.png", "2024-05-06");
		Activity reader = start(new Intent(app, WeeklyNewspaperDetailActivity.class).putExtra("weeklyNewspaper", issue));
		StartApp.settle(reader, 2000, 10000);
		Gallery pages = reader.findViewById(R.id.galleryview);
		// Issue 1 has two pages; the selected page's counter reads its position over the total,
		// here 1/2.
		assertEquals(2, pages.getCount());
		PageGalleryItem page = (PageGalleryItem) pages.getSelectedItem();
		assertEquals("1/2", page.pageIndex.getText().toString());
		Spanned text = (Spanned) page.itemText.getText();
		assertEquals("五一档电影票房创新高。 点播热门影片：流浪地球", text.toString());
		// The first clickable span covers the linked film title; clicking it must start an
		// activity whose media_url extra is the link's target.
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("流浪地球", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
		link.onClick(page.itemText);
		assertEquals("vod/101", shadowOf(reader).getNextStartedActivity().getStringExtra("media_url"));

		reader.findViewById(R.id.image_download).performClick();
		// The toast is a fixed prefix followed by the saved path, so stripping the prefix leaves a
		// path that must end in .jpg and name a non-empty file.
		String saved = toast().replace("成功下载到", "");
		assertTrue(saved, saved.endsWith(".jpg") && new File(saved).length() > 0);

		// Collect toggles: the first click stores id 1 in TABLE, the second removes it, and each
		// click raises its own toast string.
		reader.findViewById(R.id.collect).performClick();
		assertEquals(app.getString(R.string.success_collect), toast());
		assertTrue(new CollectDao(app).exists(1, TABLE));
		reader.findViewById(R.id.collect).performClick();
		assertEquals(app.getString(R.string.success_cancel_collect), toast());
		assertTrue(!new CollectDao(app).exists(1, TABLE));

		reader.findViewById(R.id.share).performClick();
		// The share click shows a list dialog; its first item starts the share activity with the
		// title and content type 1, and the page's bitmap is handed over by identity through a
		// static field.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent share = shadowOf(reader).getNextStartedActivity();
		assertEquals(Weibo4ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("影视周报第18期", share.getStringExtra("sharetitle"));
		assertEquals(1, share.getIntExtra("contenttype", 0));
		assertSame(page.bitmap, Weibo4ShareActivity.pendingBitmap);

		// Selecting the second page and settling lets its text load; that text carries a tel: URL
		// span over the number itself.
		pages.setSelection(1);
		StartApp.settle(reader, 1000, 10000);
		text = (Spanned) ((PageGalleryItem) pages.getSelectedItem()).itemText.getText();
		URLSpan tel = text.getSpans(0, text.length(), URLSpan.class)[0];
		assertEquals("tel:10000", tel.getURL());
		assertEquals("10000", text.subSequence(text.getSpanStart(tel), text.getSpanEnd(tel)).toString());
		// Menu item 1 opens the favourites with flag 1, the same extra the favourites test below
		// passes.
		shadowOf(reader).clickMenuItem(1);
		assertEquals(1, shadowOf(reader).getNextStartedActivity().getIntExtra("flag", 0));
	}

	@Test
	public void anIssueWithoutPagesShowsNoDataAndNothingToShareOrSave() throws Exception {
		// Issue 3 has no pages, so the error view shows the no-data text, and share and save only
		// answer with toasts.
		Activity reader = start(new Intent(RuntimeEnvironment.getApplication(), WeeklyNewspaperDetailActivity.class)
				.putExtra("weeklyNewspaper", new WeeklyNewspaper(3, "影视周报第20期", "cover3.png", "2024-05-20")));
		StartApp.settle(reader, 1000, 10000);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.loaderror).getVisibility());
		assertEquals(reader.getString(R.string.error_nodata), ((TextView) reader.findViewById(R.id.loaderror_tips)).getText().toString());
		reader.findViewById(R.id.share).performClick();
		assertEquals("暂无图片可以分享", toast());
		reader.findViewById(R.id.image_download).performClick();
		assertEquals("暂无图片可以下载", toast());

		// started without an issue: it closes, and a device then destroys it without starting it
		ActivityController<WeeklyNewspaperDetailActivity> bare = Robolectric.buildActivity(WeeklyNewspaperDetailActivity.class).create();
		// create alone runs onCreate; without the issue extra the activity must already be
		// finishing, and destroy must not throw although start and resume never ran.
		assertTrue(bare.get().isFinishing());
		bare.destroy();
	}

	@Test
	public void favouritesOpenTheirItemsAndTheDeleteScreensRemoveTheChosen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Seeds the store directly with one movie and two newspapers, so each favourites grid has
		// a known count.
		CollectDao store = new CollectDao(app);
		store.addMovie(new Movie(7, "流浪地球2", "poster1.png", "173分钟"));
		store.addWeeklyNewspaper(new WeeklyNewspaper(1, "影视周报第18期", "cover1.png", "2024-05-06"));
		store.addWeeklyNewspaper(new WeeklyNewspaper(2, "影视周报第19期", "cover2.png", "2024-05-13"));
		// as the newspaper reader's menu opens it: the newspapers' tab
		ActivityController<CollectTabsActivity> tabs = Robolectric.buildActivity(CollectTabsActivity.class,
				new Intent(app, CollectTabsActivity.class).putExtra("flag", 1)).setup();
		CollectTabsActivity favourites = tabs.get();
		GridView papers = grid(favourites.findViewById(R.id.pager), CollectWeeklyNewspaperView.class);
		assertEquals(2, papers.getCount());
		// Position 1 with id 1 opens the reader with flag true and a stored issue whose id is
		// positive.
		papers.performItemClick(null, 1, 1);
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(WeeklyNewspaperDetailActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("flag", false));
		assertTrue(((WeeklyNewspaper) open.getParcelableExtra("weeklyNewspaper")).id > 0);

		// Menu item 1 starts the delete screen, which the test then runs itself through start.
		shadowOf(favourites).clickMenuItem(1);
		Activity delete = start(shadowOf(favourites).getNextStartedActivity());
		// With nothing selected, delete only toasts; after select-all it removes both newspapers
		// and finishes the screen.
		delete.findViewById(R.id.btn_delete).performClick();
		assertEquals("请选择要删除的内容", toast());
		delete.findViewById(R.id.select_all_checkbox).performClick();
		delete.findViewById(R.id.btn_delete).performClick();
		assertEquals("删除成功", toast());
		assertTrue(delete.isFinishing());
		// The grid checked afterwards is the instance found before, so the reload done on resume
		// has to update it in place, down to 0.
		tabs.pause().resume();
		assertEquals(0, papers.getCount());
		// With the store empty, the delete menu refuses with a toast instead of starting the
		// delete screen.
		shadowOf(favourites).clickMenuItem(1);
		assertEquals("您的收藏夹内容为空,不能进行删除操作", toast());

		// the movies' tab: a tap opens the movie, whose detail knows it as collected
		CollectTabsActivity movies = Robolectric.buildActivity(CollectTabsActivity.class).setup().get();
		AdapterView<?> grid = grid(movies.findViewById(R.id.pager), CollectMovieView.class);
		// Position 0 is the movie seeded above; the intent's movie carries both the movieId 7
		// given at seeding and an id under which the store reports it as collected.
		grid.performItemClick(null, 0, 0);
		Movie movie = shadowOf(movies).getNextStartedActivity().getParcelableExtra("movie");
		assertEquals(7, movie.movieId);
		assertTrue(store.exists(movie.id, "t_collect_movie"));
	}
}
