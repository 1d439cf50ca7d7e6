/*
 * Shows the activity's loading bar while the WebView reports progress below 100.
 */
package cn.net.braleno.itv.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading bar until the login page has loaded.
 */
final class WeiboLoginChromeClient extends WebChromeClient {
	final WeiboLoginActivity activity;

	WeiboLoginChromeClient(WeiboLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// A report of 35 shows the bar and 100 hides it. A later page load that reports lower
		// progress shows it again.
		activity.loadingBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}

}
