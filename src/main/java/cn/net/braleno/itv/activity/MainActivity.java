/*
 * Hosts the app's five top sections in a TabHost and drives a custom tab bar of five
 * RelativeLayouts whose selected state is kept in step with the current tab. It registers a
 * receiver for the main update action. On first run it adds a launcher shortcut to SplashActivity,
 * unless the launcher already has one with the app's name. Back and the quit menu item both ask
 * for confirmation before exiting, and onResume clears the application's ready flag, which ends
 * the home unwind started from other screens.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.base.BaseTabActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.ItvInfoStore;
import cn.net.braleno.itv.utils.ShortcutCreator;

import java.util.ArrayList;

public class MainActivity extends BaseTabActivity implements View.OnClickListener {
	private TabHost tabHost;
	/**
	 * Tab bar views in tab order, so index i in this list matches tab index i in tabHost.
	 */
	private ArrayList tabLayouts;

	private VersionUpdateReceiver updateReceiver;

	private ItvInfoStore appHelper;

	private void confirmExit() {
		// The confirm button of this dialog is handled by MainExitListener.
		DialogUtils.showConfirmDialog(MainActivity.this, "提示", "确定退出程序?", new MainExitListener(MainActivity.this), "确定");
	}

	private void selectTab(int toIdx) {
		// Only the old and new tab views are toggled, and picking the current tab again does
		// nothing; going from tab 0 to tab 3 deselects view 0, selects view 3, then switches the
		// host.
		int currentTab = this.tabHost.getCurrentTab();
		if (currentTab != toIdx) {
			((RelativeLayout) tabLayouts.get(currentTab)).setSelected(false);
			((RelativeLayout) tabLayouts.get(toIdx)).setSelected(true);
			tabHost.setCurrentTab(toIdx);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			selectTab(0);
			break;
		case R.id.tab2:
			selectTab(1);
			break;
		case R.id.tab3:
			selectTab(2);
			break;
		case R.id.tab4:
			selectTab(3);
			break;
		case R.id.tab5:
			selectTab(4);
			break;
		default:
			// Any other view id falls back to the first tab.
			selectTab(0);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tabhostmain);

		appHelper = new ItvInfoStore(getApplicationContext());

		tabHost = getTabHost();

		// The order of addTab calls fixes the indexes that selectTab and the tab1 to tab5 views
		// rely on: 0 MovieCategoryActivity, 1 WeeklyNewspaperListActivity, 2
		// ChannelProgramListActivity, 3 UserSpaceActivity, 4 ItvDynamicActivity.
		tabHost.addTab(tabHost.newTabSpec("tab_movie").setIndicator("").setContent(new Intent(this, MovieCategoryActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_weeklynewspaper").setIndicator("").setContent(new Intent(this, WeeklyNewspaperListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_channel").setIndicator("").setContent(new Intent(this, ChannelProgramListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_user_space").setIndicator("").setContent(new Intent(this, UserSpaceActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_more").setIndicator("").setContent(new Intent(this, ItvDynamicActivity.class)));
		// Tab 0 starts as current, which matches tab1 being marked selected below.
		tabHost.setCurrentTab(0);

		tabLayouts = new ArrayList();

		RelativeLayout tab1 = (RelativeLayout) findViewById(R.id.tab1);
		tab1.setOnClickListener(this);
		tab1.setSelected(true);
		RelativeLayout tab2 = (RelativeLayout) findViewById(R.id.tab2);
		tab2.setOnClickListener(this);
		RelativeLayout tab3 = (RelativeLayout) findViewById(R.id.tab3);
		tab3.setOnClickListener(this);
		RelativeLayout tab4 = (RelativeLayout) findViewById(R.id.tab4);
		tab4.setOnClickListener(this);
		RelativeLayout tab5 = (RelativeLayout) findViewById(R.id.tab5);
		tab5.setOnClickListener(this);

		tabLayouts.add(tab1);
		tabLayouts.add(tab2);
		tabLayouts.add(tab3);
		tabLayouts.add(tab4);
		tabLayouts.add(tab5);

		updateReceiver = new VersionUpdateReceiver(this);
		MainActivity.this.registerReceiver(updateReceiver, new IntentFilter(
				"android.receiver.mainaction.CHECKUPDATE"));

		ShortcutCreator shortcutCreator = new ShortcutCreator(this);
		// The shortcut check runs only when the store reports a first run.
		if (appHelper.checkFirstRun()) {
			// Look up the launcher's favorites to see whether the shortcut already exists
			String AUTHORITY_LAUNCHER_7 = "content://com.android.launcher.settings/favorites?notify=true";
			String AUTHORITY_LAUNCHER_8 = "content://com.android.launcher2.settings/favorites?notify=true";

			String appName = getString(R.string.app_name);
			String where = "title=?";
			String[] selectionArgs = new String[] { appName };
			// SDK levels below 8 use the older launcher's favorites provider, and 8 or above the
			// launcher2 one; on SDK 7 the first URI is queried.
			Uri tableUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? Uri.parse(AUTHORITY_LAUNCHER_7)
					: Uri.parse(AUTHORITY_LAUNCHER_8);
			// A row whose title equals the app name counts as an existing shortcut; a null cursor
			// is treated as no shortcut.
			Cursor shortCutCursor = getContentResolver().query(tableUri, null,
					where, selectionArgs, null);
			boolean isAdded = false;
			if (shortCutCursor != null && shortCutCursor.moveToFirst()) {
				isAdded = true;
			}
			if (shortCutCursor != null) {
				// The cursor is closed whether or not it had rows.
				shortCutCursor.close();
			}
			if (!isAdded) {
				shortcutCreator.createShortcut(SplashActivity.class.getName());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Quit uses id FIRST + 9, which is 10 and the only id onOptionsItemSelected handles.
    	menu.add(Menu.NONE, Menu.FIRST + 9, Menu.NONE, "退出").setIcon(R.drawable.ic_menu_quit);
    	return true;
	} 

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		MainActivity.this.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back opens the exit dialog and is consumed instead of
		// closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
	        handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);			
		}
        return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   	switch (item.getItemId()) {
    	case Menu.FIRST + 9:
    		confirmExit();
    		break;
    	}
    	return true;
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate marked tab1 selected, so the highlight is moved to whichever tab the host
        // restored.
        int currentTab = this.tabHost.getCurrentTab();
		for (int i = 0; i < tabLayouts.size(); i++) {
			if (i == currentTab) {
				((RelativeLayout) tabLayouts.get(i)).setSelected(true);
			} else {
				((RelativeLayout) tabLayouts.get(i)).setSelected(false);
			}
		}
    }

	@Override
	protected void onResume() {
		((ITVApplication) getApplication()).setReady(false);
		super.onResume();
	}
}
