package cn.net.braleno.itv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/**
 * The app's start here (README): starts the stub server when it is not running, launches the
 * manifest's launcher activity under Robolectric, lets the splash fade end, follows into the main
 * screen (and the update check the splash starts), then shows each of its five tabs in turn,
 * printing what the screen shows and saving a screenshot of each under target/start/. The plain
 * test run leaves it out (pom); StartTest checks the same path briefly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi", shadows = { TabShadows.Group.class, TabShadows.Tabs.class,
		TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Manager.class })
public class StartApp {
	static final File OUT = new File("target/start");
	static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		OUT.mkdirs();
		if (!Files.readString(Paths.get("/etc/hosts")).contains("# itv-stub-hosts")) {
			// The same line as .ci/run writes, with its host names.
			String hosts = Files.readAllLines(Paths.get(".ci/run")).stream()
					.filter(l -> l.startsWith("HOSTS=")).findFirst().get().replaceAll("HOSTS=|\"", "");
			try (FileWriter w = new FileWriter("/etc/hosts", true)) {
				w.write("127.0.0.1 " + hosts + " # itv-stub-hosts\n");
			}
		}
		if (!serverUp()) {
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java")
					.redirectErrorStream(true).redirectOutput(new File(OUT, "stub-server.log")).start();
			for (int i = 0; i < 60 && !serverUp(); i++) {
				Thread.sleep(500);
			}
			System.out.println("started the stub server (log in " + OUT + "/stub-server.log)");
		}
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.destroy();
		}
	}

	static boolean serverUp() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 80), 300);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void start() throws Exception {
		// Real view animations and drawing, with a frame each time the clock moves on, so that the
		// fade runs its course step by step.
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		ShadowChoreographer.setPaused(true);
		long start = SystemClock.uptimeMillis();
		Activity splash = launchLauncher();
		Intent next = endSplash(splash, true);
		System.out.println("   the fade ended after " + (SystemClock.uptimeMillis() - start) + " ms of the host's clock, and "
				+ name(splash) + (splash.isFinishing() ? " finished" : " is still open"));
		Activity main = Robolectric.buildActivity(activityOf(next), next).setup().get();
		// The splash also starts the update check, which tells the main screen of a newer version.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(serviceOf(service), service).create().startCommand(0, 1);
		settle(main, 1000, 10000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			show("2-update-dialog", dialog.getWindow().getDecorView(), name(main) + ": the update dialog");
			// Later, as a user would: its cancel button.
			dialog.findViewById(R.id.two_cancel).performClick();
		}
		TabActivity tabs = (TabActivity) main;
		int[] tabIds = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
		List<String> labels = new ArrayList<String>();
		for (int id : tabIds) {
			labels.add(String.join(" ", lines(main.findViewById(id), false)));
		}
		System.out.println("== " + name(main) + ": " + tabs.getTabWidget().getTabCount() + " tabs: "
				+ String.join(" | ", labels));
		for (int i = 0; i < tabIds.length; i++) {
			main.findViewById(tabIds[i]).performClick();
			Activity tab = tabs.getCurrentActivity();
			settle(tab, 3000, 20000);
			show((i + 3) + "-tab" + (i + 1), main.getWindow().getDecorView(), tab.getWindow().getDecorView(),
					name(main) + ", tab " + (tabs.getTabHost().getCurrentTab() + 1) + " (" + labels.get(i) + "): " + name(tab));
		}
	}

	/** Launches the activity that the manifest names for MAIN/LAUNCHER. */
	static Activity launchLauncher() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Class<? extends Activity> c = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, launch).setup().get();
	}

	/**
	 * Lets the splash's fade run, 100 ms of the host's clock at a time, until the splash starts the
	 * next screen; returns that intent. shot: a screenshot half way.
	 */
	static Intent endSplash(Activity splash, boolean shot) throws Exception {
		for (int step = 0; step < 100; step++) {
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (shot && step == 10) {
				show("1-splash", splash.getWindow().getDecorView(), name(splash) + " (fading in)");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new AssertionError(name(splash) + " started no other screen");
	}

	static Class<? extends Activity> activityOf(Intent next) throws Exception {
		return Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
	}

	static Class<? extends android.app.Service> serviceOf(Intent service) throws Exception {
		return Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class);
	}

	/**
	 * Runs the main looper along with the real clock (server answers and pictures come from other
	 * threads) until the screen's text has not changed for 1.5 s, at least min ms and at most max.
	 */
	static void settle(Activity a, long min, long max) throws Exception {
		long start = System.currentTimeMillis(), stable = 0;
		String last = null;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			String now = String.join("\n", lines(a.getWindow().getDecorView()));
			long t = System.currentTimeMillis() - start;
			if (!now.equals(last)) {
				last = now;
				stable = t;
			}
			if (t >= max || (t >= min && t - stable >= 1500)) {
				return;
			}
		}
	}

	/** Prints what a screen shows and saves it as target/start/<file>.png. */
	static void show(String file, View screen, String what) throws Exception {
		show(file, screen, screen, what);
	}

	/** The same, with the texts of part of the screen (a tab's own screen) only. */
	static void show(String file, View screen, View part, String what) throws Exception {
		System.out.println("== " + what);
		for (String line : lines(part)) {
			System.out.println("   " + line);
		}
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File(OUT, file + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + png);
	}

	/** The shown texts of a view tree in order ("id: text"), a list's rows as "- texts". */
	static List<String> lines(View v) {
		return lines(v, true);
	}

	static List<String> lines(View v, boolean ids) {
		List<String> out = new ArrayList<String>();
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			out.add(id(v) + ": " + list.getCount() + " items, " + list.getChildCount() + " on screen");
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> row = lines(list.getChildAt(i), false);
				if (!row.isEmpty()) {
					out.add("- " + String.join(" | ", row));
				}
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String text = ((TextView) v).getText().toString().replace('\n', ' ');
			out.add(ids ? id(v) + ": " + text : text);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(lines(((ViewGroup) v).getChildAt(i), ids));
			}
		}
		return out;
	}

	static String id(View v) {
		try {
			return v.getId() <= 0 ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return v.getClass().getSimpleName();
		}
	}

	static String name(Activity a) {
		return a.getClass().getSimpleName();
	}
}
