/*
 * Drives the movie detail screen under Robolectric from an Intent carrying a Movie, and checks the
 * intro tab, related-movie taps, play, collect, share and post actions. Each test calls open, or
 * builds the Intent itself. open waits on the detail view's asynchronous load through
 * MovieScreensTest.waitFor before any header lookup, so the header row already holds loaded data.
 * The screen and header fields are reassigned on every open, so text and share always act on the
 * most recently opened screen.
 */
package cn.net.braleno.itv.activity;

import static cn.net.braleno.itv.activity.MovieScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.android.widget.MovieDetailView;
import cn.net.braleno.itv.db.appointment.CollectDao;
import cn.net.braleno.itv.domain.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-6: the movie detail (intro tab, related movies), collect, share, post to Tencent. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {
	MovieDetailTabsActivity screen;
	/**
	 * First child of the detail's expandable list: the header row with title, credits, intro and
	 * play button. The tests keep reading it after a related-movie tap, so they expect the row to
	 * be refilled in place rather than replaced.
	 */
	View header;

	/** Opens the detail as MovieGridClickListener does, with the Movie that MovieParser builds from the list. */
	void open(Movie movie, boolean fromFavourites) throws Exception {
		// The flag extra is added only on the favourites path; ordinary opens leave it absent
		// rather than false.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailTabsActivity.class).putExtra("movie", movie);
		if (fromFavourites) {
			intent.putExtra("flag", true);
		}
		// setup() runs the activity through create, start, resume and visible, so the pager
		// adapter and its detail view exist when read next.
		screen = Robolectric.buildActivity(MovieDetailTabsActivity.class, intent).setup().get();
		MovieDetailView detail = screen.pagerAdapter.detailView;
		// Both the intro and the head image arrive asynchronously. Waiting for both means text()
		// finds filled fields and share can later hand on headImage.
		waitFor(() -> detail.movieIntroduction != null && detail.headImage != null);
		// Read only after the wait, so the first child is the header row already bound to the
		// loaded movie.
		header = ((ExpandableListView) detail.findViewById(R.id.expandablelistview)).getChildAt(0);
	}

	/**
	 * Builds a Movie with the release date fixed. The tests do not rely on the constructor's first
	 * argument filling id, so id is set explicitly to the same value.
	 */
	static Movie listed(int id, String name, String pic) {
		Movie m = new Movie(id, name, pic, "2024-05-01");
		m.id = id;
		return m;
	}

	/**
	 * Looks up a TextView in the header row by resource id; an id missing from the row fails the
	 * test with an exception rather than an assertion.
	 */
	String text(int id) {
		return ((TextView) header.findViewById(id)).getText().toString();
	}

	@Test
	public void introTabShowsTheMovieExpandsItsIntroAndLoadsARelatedMovieInPlace() throws Exception {
		open(listed(101, "流浪地球", "poster1.png"), false);
		assertEquals("流浪地球", text(R.id.item_text));
		assertEquals("郭帆", text(R.id.item_director));
		assertEquals("吴京,屈楚萧", text(R.id.item_star));
		assertEquals("2019-02-05", text(R.id.item_online_time));
		String intro = screen.pagerAdapter.detailView.movieIntroduction.intro;
		// A collapsed intro is cut to 56 characters plus three dots, 59 characters in all, which
		// is the length checked after collapsing again.
		assertEquals(intro.substring(0, 56) + "...", text(R.id.item_intro));
		// The first click expands to the full intro and the second collapses it back.
		header.findViewById(R.id.open_close).performClick();
		assertEquals(intro, text(R.id.item_intro));
		header.findViewById(R.id.open_close).performClick();
		assertEquals(59, text(R.id.item_intro).length());

		// related movies: a tap loads that movie in place (first 长津湖, short intro, then back to a long one)
		ExpandableListView related = (ExpandableListView) screen.pagerAdapter.detailView.findViewById(R.id.expandablelistview);
		// A click at flat position 2 swaps the detail to that related movie without starting a new
		// activity; the screen's movie field changes with it.
		related.performItemClick(null, 2, 0);
		waitFor(() -> "长津湖".equals(text(R.id.item_text)));
		assertEquals("长津湖", screen.movie.name);
		// A short intro needs no toggle, so the open/close button is hidden. It reappears for the
		// long intro on the way back, where the collapsed length is again 59.
		assertEquals(View.GONE, header.findViewById(R.id.open_close).getVisibility());
		related.performItemClick(null, 2, 0);
		waitFor(() -> "流浪地球".equals(text(R.id.item_text)));
		assertEquals(View.VISIBLE, header.findViewById(R.id.open_close).getVisibility());
		assertEquals(59, text(R.id.item_intro).length());

		// Play starts the player with a media_url built from the movie id, vod/101 for movie 101,
		// and the movie name as its title.
		header.findViewById(R.id.video_playbtn).performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("vod/101", play.getStringExtra("media_url"));
		assertEquals("流浪地球", play.getStringExtra("videoTitle"));
	}

	@Test
	public void unknownMovieShowsNoDataAndTheErrorViewRetries() throws Exception {
		// Id 999 gets no data from the server, so the detail reports no data rather than a network
		// failure.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailTabsActivity.class).putExtra("movie",
				listed(999, "无", "none.png"));
		screen = Robolectric.buildActivity(MovieDetailTabsActivity.class, intent).setup().get();
		MovieDetailView detail = screen.pagerAdapter.detailView;
		View error = detail.findViewById(R.id.loaderror);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.error_nodata), ((TextView) detail.findViewById(R.id.loaderror_tips)).getText().toString());
		// With nothing loaded, share only shows a toast instead of opening the chooser dialog.
		screen.findViewById(R.id.share).performClick();
		assertEquals("暂无内容可以分享", ShadowToast.getTextOfLatestToast());
		// Waits on isLoading rather than on the error view, because that view is visible both
		// before and after a failed retry.
		error.performClick();
		waitFor(() -> !detail.isLoading);
		assertEquals(View.VISIBLE, error.getVisibility());
	}

	@Test
	public void collectStateIsReadBackAlsoWhenOpenedFromFavourites() throws Exception {
		open(listed(101, "流浪地球", "poster1.png"), false);
		// A separate CollectDao over the same application checks what the collect button stored.
		CollectDao store = new CollectDao(RuntimeEnvironment.getApplication());
		screen.findViewById(R.id.collect).performClick();
		assertEquals(screen.getString(R.string.success_collect), ShadowToast.getTextOfLatestToast());
		assertTrue(store.exists(101, "t_collect_movie"));

		// the favourites grid hands on the Movie read from t_collect_movie, with "flag"
		open((Movie) store.queryCollectMovies().get(0), true);
		screen.findViewById(R.id.collect).performClick();
		assertEquals(screen.getString(R.string.success_cancel_collect), ShadowToast.getTextOfLatestToast());
		assertEquals(0, store.queryCollectMovies().size());
		// Collecting again after the cancel re-adds the row, leaving exactly one stored movie.
		screen.findViewById(R.id.collect).performClick();
		assertEquals(screen.getString(R.string.success_collect), ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.queryCollectMovies().size());
	}

	/**
	 * Clicks share, expects nine choices, picks one and returns the activity it started. Each call
	 * opens a new dialog, and getLatestAlertDialog returns the newest.
	 */
	Intent share(int which) {
		screen.findViewById(R.id.share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(9, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(which);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void shareHandsTitleLinkAndPictureOnAndPostOpensWithTheMovieName() throws Exception {
		open(listed(101, "流浪地球", "poster1.png"), false);
		// Choices 0 to 5 all start the same share activity, told apart only by sharetype, which
		// equals the choice index.
		for (int which = 0; which <= 5; which++) {
			Intent weibo = share(which);
			assertEquals(Weibo4ShareActivity.class.getName(), weibo.getComponent().getClassName());
			assertEquals("流浪地球", weibo.getStringExtra("sharetitle"));
			// The share URL is the poster file name appended to the server's upload path.
			assertEquals("http://media.example/source/upload/item_pic/poster1.png", weibo.getStringExtra("shareurl"));
			assertEquals(which, weibo.getIntExtra("sharetype", -1));
			assertEquals(0, weibo.getIntExtra("contenttype", -1));
			// The head image travels through a static field rather than the Intent, and must be
			// the very instance the detail view loaded.
			assertSame(screen.pagerAdapter.detailView.headImage, Weibo4ShareActivity.pendingBitmap);
		}
		// Choice 6 is an SMS intent. Choices 7 and 8 are chooser intents whose wrapped
		// EXTRA_INTENT carries an email or a plain text message.
		Intent sms = share(6);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("流浪地球"));
		Intent mail = share(7).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("流浪地球"));
		assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent text = share(8).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("流浪地球"));

		// Post opens the post activity with the movie name as its keyword.
		screen.findViewById(R.id.post_weibo).performClick();
		Intent post = shadowOf(screen).getNextStartedActivity();
		assertEquals(QWeibo4PostActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("流浪地球", post.getStringExtra("keyword"));
	}
}
