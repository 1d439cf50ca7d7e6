package cn.net.braleno.itv.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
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

	/** The redirect of the last login. */
	static String lastRedirect;

	/** Runs the login screen with this intent: its authorise page on the stub server, the redirect handed to its client. */
	static WeiboLoginActivity login(Intent intent) throws Exception {
		WeiboLoginActivity a = Robolectric.buildActivity(WeiboLoginActivity.class, intent).setup().get();
		waitFor(() -> a.url != null && a.url.equals(shadowOf(a.webView).getLastLoadedUrl()));
		shadowOf(a.webView).getWebViewClient().onPageStarted(a.webView, lastRedirect = redirectOf(a.url), null);
		waitFor(a::isFinishing);
		return a;
	}

	/** The login screen that the caller started last, run as the user allows it; its result goes back to the caller. */
	static WeiboLoginActivity loginFrom(Activity caller) throws Exception {
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		WeiboLoginActivity a = login(started.intent);
		shadowOf(caller).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		return a;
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
