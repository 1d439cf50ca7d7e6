package cn.net.braleno.itv;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of a TabActivity, for Robolectric. Robolectric puts a fake in for TabActivity
 * and TabHost (a tab host of its own that shows nothing), and its ActivityThread cannot launch an
 * embedded activity. With these shadows (@Config(shadows = ...)) the real TabActivity and TabHost
 * run, and LocalActivityManager launches a tab's activity through Robolectric's ActivityController,
 * pausing the one it replaces and handing its window to the TabHost, as on a device.
 */
public final class TabShadows {
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		private String current;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> c = started.get(id);
			if (c == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				c = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
				started.put(id, c);
			}
			if (!id.equals(current)) {
				dispatchPause(false);
				current = id;
			}
			dispatchResume();
			return c.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : started.get(current).get();
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null && !resumed) {
				started.get(current).resume();
				resumed = true;
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && resumed) {
				started.get(current).pause();
				resumed = false;
			}
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			dispatchPause(finishing);
			for (ActivityController<? extends Activity> c : started.values()) {
				c.stop().destroy();
			}
			started.clear();
			current = null;
		}
	}
}
