/*
 * Hosts the collected movies and the collected weekly papers as two swipeable tabs, and sends the
 * options menu to the matching delete screen. The starting tab comes from the intent. currentTab
 * is kept in step with the indicator, so the menu, the delayed handler and onResume all act on the
 * visible page. A page change refreshes the new page after a short delay, and every resume
 * refreshes it again so edits made on a delete screen show up. The home item raises a flag in the
 * application that makes this activity finish whenever it resumes.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.CollectPagerAdapter;
import cn.net.braleno.itv.activity.base.BaseFragmentActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.utils.GridImageLoader;
import cn.net.braleno.itv.utils.ToastUtils;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 收藏页
 */
public class CollectTabsActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener
{
	private ViewPager pager;
	CollectPagerAdapter pagerAdapter;
	private PageIndicator indicator;

	GridImageLoader imageLoader;

	private Button backButton;
	private View.OnClickListener backClickListener;
	int currentTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_tabs);

		backClickListener = new CollectTabsCloseListener(this, (byte) 0);
		imageLoader=new GridImageLoader();
		// Tab index 0 is movies and 1 is weekly papers; any other value matches no case in the
		// menu, handler or onResume switches.
		currentTab = getIntent().getIntExtra("flag", 0);
		pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(),
				this, imageLoader);

		TextView titleTextView = (TextView) this.findViewById(R.id.title);
		titleTextView.setText(R.string.title_more_collect);

		backButton = (Button) this.findViewById(R.id.goback);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		pager.setCurrentItem(currentTab);
		indicator.setCurrentItem(currentTab);

		backButton.setOnClickListener(backClickListener);

		indicator.setOnPageChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids must match the switch in onOptionsItemSelected: 1 opens deletion and 0 goes
		// home.
		MenuItem delete = menu.add(0, 1, 0, "删除");
		delete.setIcon(R.drawable.ic_menu_delete);
		MenuItem home = menu.add(0, 0, 0, "首页");
		home.setIcon(R.drawable.ic_menu_home);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = null;
		switch (item.getItemId())
		{
			case 0:
				((ITVApplication) this.getApplication()).setReady(true);
				finish();
				break;
			case 1:
				switch(currentTab)
				{
					case 0:
						// An empty collection gets a toast, and no delete screen is started.
						if(pagerAdapter.movieView.list.isEmpty())
						{
							//删除为空
							ToastUtils.showToastText(getApplicationContext(), "您的收藏夹内容为空,不能进行删除操作", Toast.LENGTH_SHORT);
						}
						else
						{
							intent = new Intent(this, CollectMovieDeleteActivity.class);
							startActivity(intent);
						}
						break;
					case 1:
						if(pagerAdapter.weeklyNewspaperView.list.isEmpty())
						{
							//删除为空
							ToastUtils.showToastText(getApplicationContext(), "您的收藏夹内容为空,不能进行删除操作", Toast.LENGTH_SHORT);
						}
						else
						{
							intent = new Intent(this, CollectWeeklyNewspaperDeleteActivity.class);
							startActivity(intent);
						}
						break;
				}
				break;
		}
		return true;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
		
	}
	
	/**
	 * Only message 0 is handled. It reloads whichever page currentTab names when the message
	 * arrives, and skips a page whose view has not been created yet.
	 */
	private final Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 0:
					
					switch(currentTab)
					{
						case 0:
							if(pagerAdapter.movieView!=null)
							{
								pagerAdapter.movieView.updateData();
							}
							break;
						case 1:
							if(pagerAdapter.weeklyNewspaperView!=null)
							{
								pagerAdapter.weeklyNewspaperView.updateData();
							}
							break;
					}
					break;
			}
		}
		
	};
	
	@Override
	public void onPageSelected(int position) {		
		currentTab=position;
		// The pending refresh is dropped first, so a run of quick swipes triggers one reload, 1500
		// ms after the last page change.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 1500);
			
	}
	@Override
	protected void onDestroy() {
		imageLoader.shutdown();
		imageLoader=null;
		// Removing the queued refresh keeps it from reaching the pager adapter after the activity
		// is gone.
		handler.removeMessages(0);
		System.gc();
		super.onDestroy();

	}
	@Override
	protected void onResume() 
	{
		//每次都要检查是否点击了首页
		if(((ITVApplication)this.getApplication()).isReady())
		{
			finish();
		}
		switch(currentTab)
		{
			case 0:
				if(pagerAdapter.movieView!=null)
				{
					pagerAdapter.movieView.updateData();
				}
				break;
			case 1:
				if(pagerAdapter.weeklyNewspaperView!=null)
				{
					pagerAdapter.weeklyNewspaperView.updateData();
				}
				break;
		}
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
