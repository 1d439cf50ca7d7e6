/*
 * Shows a help page chosen by the "id" extra. For ids 2, 3 and 5, a FetchIntroTask fetches the
 * text. onResult then either stores it and loads a local HTML asset that reads it through the
 * "help" JavaScript interface, or shows an error view that the user can tap to retry. Id 10 loads
 * a remote guide page straight into the web view, with no interface attached.
 */
package cn.net.braleno.itv.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.FeeRecordCallback;
import cn.net.braleno.itv.domain.Advert;
import cn.net.braleno.itv.task.FetchIntroTask;

public class ItvHelpActivity extends BaseActivity implements View.OnClickListener, FeeRecordCallback {

	View loadingBar;
	View loadErrorView;
	TextView loadErrorTips;

	private WebView webView;

	/**
	 * -10 marks a missing extra; 2, 3, 5 and 10 are the handled ids, and any other value leaves
	 * the title and page unset.
	 */
	private int helpId;

	/**
	 * Filled on a successful fetch and read back by the JavaScript interface's getBody.
	 */
	Advert helpInfo;

	private FetchIntroTask loadTask;

	private void loadData() {
		loadingBar.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		
		loadTask = new FetchIntroTask(ItvHelpActivity.this, helpId);
		loadTask.execute();
	}

	@Override
	public final void onResult(Advert helpRecord, int resultCode) {
		switch (resultCode) {
		case 0:
			helpInfo = helpRecord;
			// The asset page is loaded only after helpInfo is set, so its script finds the text
			// when it calls getBody.
			webView.loadUrl("file:///android_asset/itv_help.html");
			break;
		case 98:
			loadingBar.setVisibility(View.GONE);
			loadErrorTips.setText(R.string.error_nodata);
			loadErrorView.setVisibility(View.VISIBLE);
			break;
		default:
			loadingBar.setVisibility(View.GONE);
			loadErrorTips.setText(R.string.error_nonet);
			loadErrorView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.loaderror:
			// Retry repeats what onCreate did for the same id: it fetches again for 2, 3 and 5 and
			// reloads the guide page for 10.
			switch (helpId) {
			case 2:
			case 3:
			case 5:
				loadData();
				break;
			case 10:
				loadingBar.setVisibility(View.VISIBLE);
				loadErrorView.setVisibility(View.GONE);
				webView.loadUrl("http://guide.example/intro/mobile");
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.itv_help);

		loadingBar = findViewById(R.id.loadingbar);

		TextView headTitle = (TextView) findViewById(R.id.title);
		Button backButton = (Button) findViewById(R.id.goback);
		backButton.setOnClickListener(this);
		loadErrorView = findViewById(R.id.loaderror);
		loadErrorView.setOnClickListener(this);
		loadErrorTips = (TextView) findViewById(R.id.loaderror_tips);

		webView = (WebView) findViewById(R.id.webview);
		helpId = getIntent().getIntExtra("id", -10);
		if (helpId == -10) {
			finish();
		}

		webView.setBackgroundColor(0);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setFocusable(false);
		// Caching is turned off and the cache cleared, so every visit loads fresh content.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		webView.setWebViewClient(new HelpWebViewClient(this));

		if (helpId != 10) {
			// The interface is attached only for the ids whose content comes from FetchIntroTask.
			webView.addJavascriptInterface(new HelpJavaScriptInterface(this), "help");
		}

		switch (helpId) {
		case 2:
			headTitle.setText(R.string.title_more_help2);
			loadData();
			break;
		case 3:
			headTitle.setText(R.string.title_more_help1);
			loadData();
			break;
		case 5:
			headTitle.setText(R.string.title_more_help3);
			loadData();
			break;
		case 10:
			headTitle.setText(R.string.title_more_useguide);
			webView.loadUrl("http://guide.example/intro/mobile");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			loadTask.cancel(true);			
		}
		super.onDestroy();
	}
}
