/*
 * Tests the category gallery and a category's movie list against the server, with shadows for the
 * tab classes so MainActivity can host its tab activities under Robolectric. Two helpers also
 * serve MovieDetailTest. waitFor pumps the main looper while background network threads finish,
 * and refuseConnections swaps the JVM-wide ProxySelector so every later socket fails. Because that
 * selector is global, allowConnections puts the saved one back, both mid-test before a retry and
 * after every test through @After.
 */
package cn.net.braleno.itv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.TabShadows;
import cn.net.braleno.itv.activity.adapter.GalleryAdapter;
import cn.net.braleno.itv.activity.adapter.MovieListAdapter;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView;
import cn.net.braleno.itv.db.appointment.ImageDao;
import cn.net.braleno.itv.db.appointment.MovieCategoryDao;
import cn.net.braleno.itv.domain.ChannelKey;
import cn.net.braleno.itv.domain.Movie;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1-2 of the movie area: the category gallery (tab 0) and a category's movie list, on the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Group.class, TabShadows.Tabs.class, TabShadows.Host.class, TabShadows.Spec.class,
		TabShadows.Manager.class })
public class MovieScreensTest {
	// Captured once, when the class loads and before any test replaces the default selector, so it
	// can be restored later.
	public static final ProxySelector DIRECT = ProxySelector.getDefault();

	/** Runs the main looper until cond holds (server answers come from other threads). */
	static void waitFor(BooleanSupplier cond) throws Exception {
		// At most 200 rounds, each advancing the looper 50 ms and sleeping 50 ms of real time,
		// before the final assert reports a timeout. Idling runs posted main-thread callbacks, and
		// sleeping gives worker threads time to answer.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** Every socket goes through a SOCKS proxy on a closed port: connections are refused. */
	public static void refuseConnections() {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
			}

			// Left empty: failures only need to reach the caller, not be recorded.
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@After
	public void allowConnections() {
		ProxySelector.setDefault(DIRECT);
	}

	@Test
	public void galleryShowsStoredCategoriesAtOnceKeepsTheirPicturesAndOpensAList() throws Exception {
		// setup() on MainActivity builds its tab host; getCurrentActivity returns the first tab's
		// activity, the gallery screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity first = main.getCurrentActivity();
		Gallery gallery = (Gallery) first.findViewById(R.id.galleryview);
		ImageDao images = new ImageDao(RuntimeEnvironment.getApplication());
		// Also waits until ImageDao holds a picture, which shows downloaded pictures are stored
		// and not just shown.
		waitFor(() -> gallery.getAdapter() != null && images.loadImage("sports.png") != null);
		assertEquals(View.GONE, first.findViewById(R.id.loadingbar).getVisibility());

		// Clicking the selected item opens the list for its category; here that is expected to be
		// cid 1.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent list = shadowOf(first).getNextStartedActivity();
		assertEquals(MovieListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("cid", -1));
		assertEquals("电影", list.getStringExtra("cname"));

		// Started again: the stored categories show before the server answers, with the kept pictures.
		MovieCategoryActivity again = Robolectric.buildActivity(MovieCategoryActivity.class).create().get();
		Gallery shown = (Gallery) again.findViewById(R.id.galleryview);
		assertNotNull(shown.getAdapter());
		assertEquals(View.GONE, again.findViewById(R.id.loadingbar).getVisibility());
		// Six positions are built straight from the adapter, without layout, and each must come
		// back with no tag.
		for (int i = 0; i < 6; i++) {
			assertNull(shown.getAdapter().getView(i, null, shown).getTag());
		}
		// The shared resource's bitmap stays usable for the next gallery (a recycled one crashes it).
		assertFalse(((BitmapDrawable) again.getResources().getDrawable(R.drawable.category_default)).getBitmap().isRecycled());
	}

	@Test
	public void galleryErrorViewRetries() throws Exception {
		// Refused before the activity starts, so the first load fails and shows the error view.
		refuseConnections();
		MovieCategoryActivity screen = Robolectric.buildActivity(MovieCategoryActivity.class).setup().get();
		View error = screen.findViewById(R.id.loaderror);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		// Connections are restored before the click, so the retry can succeed and hide the error
		// view.
		allowConnections();
		error.performClick();
		Gallery gallery = (Gallery) screen.findViewById(R.id.galleryview);
		waitFor(() -> gallery.getAdapter() != null);
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void picturesThatFailedAreFetchedAgainWhenTheGalleryComesBack() throws Exception {
		// Seeds two stored categories, so the gallery fills from the database even though the
		// network is refused.
		new MovieCategoryDao(RuntimeEnvironment.getApplication()).syncCategories(
				List.of(new ChannelKey(1, "电影", "movie.png"), new ChannelKey(2, "电视剧", "series.png")));
		refuseConnections();
		ActivityController<MovieCategoryActivity> c = Robolectric.buildActivity(MovieCategoryActivity.class).setup();
		Gallery gallery = (Gallery) c.get().findViewById(R.id.galleryview);
		// getRealCount reports the stored categories, 2 here, independent of the count the adapter
		// gives the gallery.
		assertEquals(2, ((GalleryAdapter) gallery.getAdapter()).getRealCount());
		ImageDao images = new ImageDao(RuntimeEnvironment.getApplication());
		// needsReload is a private adapter field, read by reflection, that becomes true once
		// picture downloads have failed.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(gallery.getAdapter(), "needsReload"));
		assertNull(images.loadImage("movie.png"));
		allowConnections();
		// Pausing and resuming the same activity triggers the reload of failed pictures. Waiting
		// for the second picture and then checking the first shows both were fetched.
		c.pause().resume();
		waitFor(() -> images.loadImage("series.png") != null);
		assertNotNull(images.loadImage("movie.png"));
	}

	// The cast only works once the list has wrapped MovieListAdapter in a HeaderViewListAdapter,
	// that is, after a header or footer was added.
	static MovieListAdapter movies(ListView list) {
		return (MovieListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void movieListPagesByTenRefreshesAndOpensTheDetail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieListActivity.class).putExtra("cid", 1)
				.putExtra("cname", "电影");
		MovieListActivity screen = Robolectric.buildActivity(MovieListActivity.class, intent).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_listview);
		// Waiting on the adapter's type rather than a count, since movies() cannot be called
		// before the wrapper appears.
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter);
		// A page of ten movies shows as five rows of two, and the single footer is the show-more
		// entry.
		assertEquals(5, movies(list).getCount());
		assertEquals(1, list.getFooterViewsCount());

		// show more: the second page holds the last two, and the footer goes
		((View) list.findViewById(R.id.show_more_text).getParent()).performClick();
		// The second page adds two movies, twelve in all, as a sixth row; getMovie(11) is the last
		// one. With no further page, the footer is removed.
		waitFor(() -> movies(list).getCount() == 6);
		assertEquals("疯狂的石头", movies(list).getMovie(11).name);
		assertEquals(0, list.getFooterViewsCount());

		// pull to refresh reloads page 1
		assertTrue(list.immediate2Refresh());
		waitFor(() -> movies(list).getCount() == 5);

		// Gives the list a real size before a row is built by hand from its adapter.
		list.layout(0, 0, 480, 2000);
		View row = movies(list).getView(0, null, list);
		// movie_item2 is the second movie of the first row, so its image opens the second movie of
		// page one, id 102.
		row.findViewById(R.id.movie_item2).findViewById(R.id.item_image).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MovieDetailTabsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail receives the Movie as a Parcelable under the movie key, with movieId taken
		// from the list data.
		Movie movie = detail.getParcelableExtra("movie");
		assertEquals("长津湖", movie.name);
		assertEquals(102, movie.movieId);
	}

	@Test
	public void movieListErrorViewRetries() throws Exception {
		// Connections are refused from the start, so the first page fails and shows the error
		// view.
		refuseConnections();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieListActivity.class).putExtra("cid", 2)
				.putExtra("cname", "电视剧");
		MovieListActivity screen = Robolectric.buildActivity(MovieListActivity.class, intent).setup().get();
		View error = screen.findViewById(R.id.loaderror);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		allowConnections();
		error.performClick();
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_listview);
		waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter);
		// Only requires that the error view is no longer visible, without fixing whether it ends
		// GONE or INVISIBLE.
		assertFalse(error.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aCategoryWithoutMoviesShowsNoRowsAndNoError() throws Exception {
		// cid 3 is expected to come back from the server with no movies.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieListActivity.class).putExtra("cid", 3)
				.putExtra("cname", "综艺");
		MovieListActivity screen = Robolectric.buildActivity(MovieListActivity.class, intent).setup().get();
		waitFor(() -> screen.findViewById(R.id.loadingbar).getVisibility() == View.GONE);
		// An empty category leaves the list with no rows at all, and the empty result is not
		// treated as an error.
		assertEquals(0, ((PullToRefreshListView) screen.findViewById(R.id.pull_listview)).getCount());
		assertFalse(screen.findViewById(R.id.loaderror).getVisibility() == View.VISIBLE);
	}
}
