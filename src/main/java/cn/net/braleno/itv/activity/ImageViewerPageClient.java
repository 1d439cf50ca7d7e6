/*
 * WebView client for the image viewer. It runs the default onPageFinished handling, then hides the
 * activity's loading bar.
 */
package cn.net.braleno.itv.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ImageViewerPageClient extends WebViewClient {
	final ImageViewerActivity activity;

	private ImageViewerPageClient(ImageViewerActivity activity) {
		this.activity = activity;
	}

	ImageViewerPageClient(ImageViewerActivity activity, byte unused) {
		this(activity);
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingBar.setVisibility(View.GONE);
	}

}
