/*
 * Checks, without screenshots, the start path that StartApp walks: the launcher resolved from the
 * manifest, the splash handing over to the main screen, and that screen's five tabs. It reuses
 * StartApp.launchLauncher and StartApp.endSplash, and relies on TabShadows so that each tab click
 * builds and resumes the real tab activity.
 */
package cn.net.braleno.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.net.braleno.itv.activity.ChannelProgramListActivity;
import cn.net.braleno.itv.activity.ItvDynamicActivity;
import cn.net.braleno.itv.activity.MainActivity;
import cn.net.braleno.itv.activity.MovieCategoryActivity;
import cn.net.braleno.itv.activity.SplashActivity;
import cn.net.braleno.itv.activity.UserSpaceActivity;
import cn.net.braleno.itv.activity.WeeklyNewspaperListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: the manifest's launcher, the splash, fades into the main screen and its five tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabShadows.Group.class, TabShadows.Tabs.class, TabShadows.Host.class, TabShadows.Spec.class,
		TabShadows.Manager.class })
public class StartTest {

	@Test
	public void splashOpensTheMainScreenWithItsFiveTabs() throws Exception {
		Activity splash = StartApp.launchLauncher();
		assertTrue(splash instanceof SplashActivity);
		// endSplash advances the looper 100 ms at a time for at most 100 steps, so the splash must
		// start its next screen within 10 s of the fake clock or the test fails with an
		// AssertionError.
		Intent next = StartApp.endSplash(splash, false);
		assertTrue(splash.isFinishing());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The splash also starts a service, which must carry update_type 1; -1 is the default, so
		// a missing extra fails.
		assertEquals(1, service.getIntExtra("update_type", -1));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(5, main.getTabWidget().getTabCount());
		assertTrue(main.getCurrentActivity() instanceof MovieCategoryActivity);
		assertTrue(main.findViewById(R.id.tab1).isSelected());
		// each tab shows its screen, its bar item alone selected
		int[] bar = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
		Class<?>[] screens = { MovieCategoryActivity.class, WeeklyNewspaperListActivity.class,
				ChannelProgramListActivity.class, UserSpaceActivity.class, ItvDynamicActivity.class };
		// The tabs are visited out of bar order and the visit ends on the first, so each switch
		// leaves from a tab other than its neighbour.
		for (int i : new int[] { 2, 4, 1, 3, 0 }) {
			main.findViewById(bar[i]).performClick();
			assertEquals(screens[i], main.getCurrentActivity().getClass());
			for (int j = 0; j < bar.length; j++) {
				assertEquals(i == j, main.findViewById(bar[j]).isSelected());
			}
		}
	}
}
