/*
 * Shows one news item passed in the intent: its title goes into an image header, the header image
 * is downloaded, and a runnable on a new thread fills the web view. Back handling honours a
 * "from_push" extra so that an item opened from a notification returns to MainActivity. The
 * options menu and onResume share the application's ready flag with the other screens, so choosing
 * home unwinds every screen above MainActivity.
 */
package cn.net.braleno.itv.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.android.widget.ImageHeaderView;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.domain.ItvDynamic;

public class ItvDynamicDetailActivity extends BaseActivity implements View.OnClickListener {

	ImageHeaderView headerView;

	ItvDynamic itvDynamic;

	WebView webView;

	private WebSettings webSettings;

	private Button goBackButton;

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// When the screen was started from a push notification there may be no MainActivity below
		// it, so one is brought to the front first; otherwise finishing alone returns to the
		// previous screen.
		if (getIntent().getBooleanExtra("from_push", false)) {
			startActivity(new Intent(ItvDynamicDetailActivity.this, MainActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
		}
		ItvDynamicDetailActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			// Loading is stopped before leaving so the page does not keep fetching after the user
			// goes back; the rest mirrors onBackPressed.
			webView.stopLoading();
			if (getIntent().getBooleanExtra("from_push", false)) {
					startActivity(new Intent(ItvDynamicDetailActivity.this, MainActivity.class)
									.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
			}
			finish();
			break;
		case R.id.share:
			// The choices come from the share_list array resource, and both the chosen item and
			// cancel are handled by listener objects that hold this activity.
			new AlertDialog.Builder(ItvDynamicDetailActivity.this)
				.setTitle("分享")
				.setItems(R.array.share_list, new DynamicDetailShareListener(ItvDynamicDetailActivity.this))
				.setNegativeButton("取消", new DynamicDetailCancelListener(ItvDynamicDetailActivity.this))
				.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.itv_dynamic_detail);

		// The item must arrive as a parcelable extra under the key "itvdynamic"; without it the
		// screen closes.
		itvDynamic = getIntent().getParcelableExtra("itvdynamic");
		if (itvDynamic == null) {
			finish();
			return;
		}

		goBackButton = (Button) findViewById(R.id.goback);
		goBackButton.setOnClickListener(this);

		TextView headTitle = (TextView) findViewById(R.id.title);
		headTitle.setText(R.string.title_itvdynamic_detail);

		headerView = (ImageHeaderView) findViewById(R.id.image_header);
		headerView.announceTitle.setText(itvDynamic.title);

		((Button) findViewById(R.id.share)).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		webSettings = webView.getSettings();
		// JavaScript is on and the default text size is 18 for the loaded page; initial focus is
		// off so the web view does not take focus when shown.
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultFontSize(18);
		webSettings.setNeedInitialFocus(false);

		// Loading runs off the UI thread; webView and itvDynamic are assigned before this point,
		// so keep that order if the runnable reads them.
		Thread t = new Thread(new DynamicDetailLoadRunnable(ItvDynamicDetailActivity.this));
		t.start();

		headerView.imageLoad.downloadImage(itvDynamic.imgUrl);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Item ids: favorites is Menu.FIRST (1), settings FIRST + 1 (2), and home FIRST - 1, which
    	// equals 0 and so matches the Menu.NONE case in onOptionsItemSelected.
    	menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "我的收藏夹").setIcon(R.drawable.ic_menu_mycollect);
    	menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "设置").setIcon(R.drawable.ic_menu_setting);
    	menu.add(Menu.NONE, Menu.FIRST - 1, Menu.NONE, "首页").setIcon(R.drawable.ic_menu_home);
    	return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the header's image loader that onCreate started downloading with; a screen closed
		// for want of its item has no header yet.
		if (headerView != null) {
			headerView.imageLoad.destroy();
		}
		itvDynamic = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   	switch (item.getItemId()) {
    	case Menu.NONE:
            ((ITVApplication) getApplication()).setReady(true);
    		finish();
    		break;
    	case Menu.FIRST:
    		startActivity(new Intent(ItvDynamicDetailActivity.this, CollectTabsActivity.class));
    		break;
    	case Menu.FIRST +1:
    		startActivity(new Intent(ItvDynamicDetailActivity.this, SettingsActivity.class));
    		break;
    	}
    	return true;
	}

	@Override
	protected void onResume() {
		// Part of the home unwind: if the flag is still set when this screen comes back into view,
		// it closes itself.
		if (((ITVApplication) getApplication()).isReady())
			finish();
		super.onResume();
	}
}
