/*
 * Renders the dynamic's HTML content string in the activity's WebView, with about:blank as base
 * URL, UTF-8 encoding and no history URL.
 */
package cn.net.braleno.itv.activity;

final class DynamicDetailLoadRunnable implements Runnable {
	final ItvDynamicDetailActivity activity;

	DynamicDetailLoadRunnable(ItvDynamicDetailActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.webView.loadDataWithBaseURL("about:blank", activity.itvDynamic.content, "text/html",
				"UTF-8", null);
	}
}
