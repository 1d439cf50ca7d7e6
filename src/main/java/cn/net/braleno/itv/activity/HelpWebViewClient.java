/*
 * Web client for the help page that hides the activity's loading bar when a page finishes or fails
 * to load. On a load error it also shows the no-network message in the activity's error view.
 * Pages whose certificate fails validation are not loaded.
 */
package cn.net.braleno.itv.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.braleno.itv.R;

final class HelpWebViewClient extends WebViewClient {

	final ItvHelpActivity activity;

	HelpWebViewClient(ItvHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingBar.setVisibility(View.GONE);
	}

	// 加载错误
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Replaces the WebView's own error page with an empty document, so only the activity's
		// error view is seen.
		view.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
		activity.loadingBar.setVisibility(View.GONE);
		activity.loadErrorTips.setText(R.string.error_nonet);
		activity.loadErrorView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (handler != null) {
			// do not load pages whose certificate fails validation
			try {
				handler.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
