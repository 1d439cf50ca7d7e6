/*
 * Fetches ranking lists with FetchTopTask. On a non-empty result it builds a ViewPager with a tab
 * indicator from a ViewStub. Otherwise it shows an error view whose tip tells empty data apart
 * from a network failure. Tapping the error view starts a new fetch. As on the other movie
 * screens, the home menu item sets the application's ready flag and finishes, and onResume
 * finishes when that flag is set.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.MovieSortPagerAdapter;
import cn.net.braleno.itv.activity.base.BaseFragmentActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.callback.SortListCallback;
import cn.net.braleno.itv.task.FetchTopTask;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class MovieSortTabsActivity extends BaseFragmentActivity implements SortListCallback {
	
    private Button backButton;
    FetchTopTask sortTask;
    View loadingBar, errorView;
    private TextView titleView,errorTips;
    private View pagerContainer;
    
    private View.OnClickListener clickListener;
    private MovieSortPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    
    /**
     * Handles both the back button and the error view. A retry hides the error, shows the loading
     * bar and replaces sortTask, so onDestroy cancels the latest fetch.
     */
    class SortTabsClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goback:
				finish();
				break;
			case R.id.loaderror:
				loadingBar.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				sortTask = new FetchTopTask(MovieSortTabsActivity.this);
				sortTask.execute();
				break;
			}			
		}

    }
    
    /**
     * The loading bar is hidden first in every case. Code 0 with a non-empty list builds the
     * pager, and code 0 with a null or empty list shows the no-data tip. Any other code shows the
     * no-network tip.
     */
    @Override
	public final void onResult(List result, int code) {
			loadingBar.setVisibility(View.GONE);
			switch (code) {
			case 0:
				if(result!=null&&!result.isEmpty()){
					pagerAdapter = new MovieSortPagerAdapter(getSupportFragmentManager(),this,result);
					// A ViewStub is replaced by its layout when inflated, so this branch must run
					// at most once per activity.
					pagerContainer=((ViewStub)findViewById(R.id.view_pager)).inflate();
					viewPager=(ViewPager)pagerContainer.findViewById(R.id.pager);
					pageIndicator=(TabPageIndicator)pagerContainer.findViewById(R.id.indicator);
					viewPager.setAdapter(pagerAdapter);
					pageIndicator.setViewPager(viewPager);
					// Both the pager and the indicator are set to the first tab so they start in
					// step.
					viewPager.setCurrentItem(0);
					pageIndicator.setCurrentItem(0);
				}else{	
					errorTips.setText(R.string.error_nodata);
					errorView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				errorTips.setText(R.string.error_nonet);
				errorView.setVisibility(View.VISIBLE);
				break;
			}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_sort_tabs);
       
        clickListener=new SortTabsClickListener();
        
        backButton=(Button)findViewById(R.id.goback);
        loadingBar=findViewById(R.id.loadingbar);
        titleView=(TextView)findViewById(R.id.title);
        titleView.setText(R.string.title_movie_sort);
        errorView=findViewById(R.id.loaderror);
        errorTips=(TextView)findViewById(R.id.loaderror_tips);
        backButton.setOnClickListener(clickListener);
        errorView.setOnClickListener(clickListener);
        
        sortTask=new FetchTopTask(this);
        sortTask.execute();
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {	
    	menu.add(0, 1, 0, "我的收藏夹").setIcon(R.drawable.ic_menu_mycollect);
    	menu.add(0, 2, 0, "设置").setIcon(R.drawable.ic_menu_setting);
		menu.add(0, 0, 0, "首页").setIcon(R.drawable.ic_menu_home);
		return true;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling after super.onDestroy() still stops the latest fetch, whether it is the first
		// one or a retry.
		if(sortTask!=null)sortTask.cancel(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		case 0:
			((ITVApplication) getApplication()).setReady(true);
			finish();
			break;
		case 1:
			startActivity(new Intent(this,CollectTabsActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		if(((ITVApplication) getApplication()).isReady()){
			finish();
		}		
		super.onResume();
	}
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is intentionally not saved.
	}
	
}
