package cn.net.braleno.itv.activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The stub server's social network pages, as the WebView would meet them, and waiting for workers. */
public final class SocialStub {

	/** Where the authorise page sends the browser once the user allows the app (the stand-in allows at once). */
	public static String redirectOf(String authorisePage) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(authorisePage).openConnection();
		conn.setInstanceFollowRedirects(false);
		if (conn.getResponseCode() != 302)
			throw new AssertionError(authorisePage + " answered " + conn.getResponseCode());
		return conn.getHeaderField("Location");
	}

	/** Runs the main looper until the condition holds (a worker thread's message has arrived). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
