/*
 * Shows the logged-in user's account details in swipeable tabs, using a ViewPager fed by
 * InfoPagerAdapter with a TabPageIndicator bound to it. The user record comes first from
 * GlobalState.cachedItem, which the login screen fills, and otherwise from ItvInfoStore. The menu
 * and onResume take part in the shared home unwind through the application's ready flag.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.InfoPagerAdapter;
import cn.net.braleno.itv.activity.base.BaseFragmentActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.domain.ProgramInfo;
import cn.net.braleno.itv.utils.GlobalState;
import cn.net.braleno.itv.utils.ItvInfoStore;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

public class ItvInfoTabsActivity extends BaseFragmentActivity {

	private Button backButton;
	private TextView titleView;

	private InfoPagerAdapter tabsAdapter;
	private ViewPager viewPager;
	private PageIndicator indicator;

	private View.OnClickListener backClickListener;

	private ProgramInfo userInfo;

	private ItvInfoStore appHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itv_info_tabs);

		appHelper = new ItvInfoStore(getApplicationContext());
		backClickListener = new InfoTabsClickListener(this);

		// The in-memory copy from a login that just finished takes precedence; the store is read
		// only when that copy is null.
		userInfo = GlobalState.cachedItem;
		if (userInfo == null) {
			userInfo = appHelper.getItvInfo();
		}

		if (userInfo == null) {
			finish();
		}

		// The adapter gets the record when it is built, so the tabs show whichever record was
		// found above.
		tabsAdapter = new InfoPagerAdapter(getSupportFragmentManager(), ItvInfoTabsActivity.this, userInfo);

		backButton = (Button) findViewById(R.id.goback);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.title_itv_user_info);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(tabsAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator is bound after the pager has its adapter, because the ViewPagerIndicator
		// library needs the adapter to read page titles.
		indicator.setViewPager(viewPager);

		backButton.setOnClickListener(backClickListener);
	}

	/**
	 * Skipping super means the fragment manager keeps no state, so a recreated screen builds its
	 * pager fresh in onCreate.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// Does not call super; nothing is saved.
   }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "我的收藏夹").setIcon(R.drawable.ic_menu_mycollect);
    	menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "设置").setIcon(R.drawable.ic_menu_setting);
    	// Home uses id FIRST - 1, which is 0, so the Menu.NONE case below catches it.
    	menu.add(Menu.NONE, Menu.FIRST - 1, Menu.NONE, "首页").setIcon(R.drawable.ic_menu_home);
    	return true;
	}

	@Override
	protected void onDestroy() {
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
    		startActivity(new Intent(ItvInfoTabsActivity.this, CollectTabsActivity.class));
    		break;
    	case Menu.FIRST +1:
    		startActivity(new Intent(ItvInfoTabsActivity.this, SettingsActivity.class));
    		break;
    	}
    	return true;
	}

	@Override
	protected void onResume() {
		// Closes during a home unwind.
		if (((ITVApplication) getApplication()).isReady())
			finish();
		super.onResume();
	}

}
