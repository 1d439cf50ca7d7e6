/*
 * Lists the movies of one category, whose id and name arrive as the "cid" and "cname" extras, in a
 * pull-to-refresh list. Every fetch is a FetchTelItemIdsTask, and the callback object passed to it
 * decides how the result is used. firstLoadCallback serves the first load and error retries, and
 * pullRefreshCallback serves pull-to-refresh, both on page 1. moreCallback requests page `page`. The
 * package-private loading flag and page counter are state shared with those callbacks.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.MovieListAdapter;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView.OnRefreshListener;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView.OnShowMoreListener;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.task.FetchTelItemIdsTask;
import cn.net.braleno.itv.utils.ImageLoader;

public class MovieListActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener, OnShowMoreListener {
	
	ImageLoader imageLoader;
	View loadingBar;
	View errorView;
	PullToRefreshListView listView;
	MovieListAdapter adapter;
	private FetchTelItemIdsTask listTask;
	private  int categoryId;
	private String categoryName;
	private Button backButton;
	private MovieListFirstLoadListener firstLoadCallback;
	private  MovieListPullRefreshListener pullRefreshCallback;
	private  MovieListShowMoreListener moreCallback;
	
	int page=1;
	boolean loading=false;

	/**
	 * Skipped while loading is true; this method sets the flag before starting the task.
	 */
	private void loadMovies(){
		if(!loading){
			loading=true;
			loadingBar.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			listTask = new FetchTelItemIdsTask(firstLoadCallback, categoryId, 1);
			listTask.execute();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.loaderror:
			loadMovies();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulltorefresh_movie_list);
		categoryId = getIntent().getIntExtra("cid", -1);
		categoryName = getIntent().getStringExtra("cname");
		// A missing "cid" falls back to -1, which closes the screen.
		if(categoryId==-1){			
			finish();
		}
		
		backButton = (Button) findViewById(R.id.goback);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(categoryName);
		listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		listView.setOnShowMoreListener(this);
		loadingBar = findViewById(R.id.loadingbar);
		errorView = findViewById(R.id.loaderror);
		errorView.setOnClickListener(this);
		
		imageLoader = new ImageLoader();
		firstLoadCallback = new MovieListFirstLoadListener(this);
		pullRefreshCallback = new MovieListPullRefreshListener(this);
		moreCallback = new MovieListShowMoreListener(this);
		
		// The first load starts only after the views and callbacks exist, because loadMovies uses
		// both.
		loadMovies();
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
		if(imageLoader!=null){
			imageLoader.shutdown();
			imageLoader=null;
		}
		
		// Cancels whichever task was started last, since listTask is overwritten by every load,
		// refresh and show-more.
		listTask.cancel(true);
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			((ITVApplication) getApplication()).setReady(true);
			finish();
			break;
		case 1:
			startActivity(new Intent(this, CollectTabsActivity.class).putExtra("flag", 0));
			break;
		case 2:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		}
		return true;
	}
	
	@Override
	public void onRefresh() {
		listTask = new FetchTelItemIdsTask(pullRefreshCallback, categoryId, 1);
		listTask.execute();
	}
	
	@Override
	protected void onResume() {
		// Finishes when the home item here or on another screen has set the ready flag. Otherwise
		// it notifies the adapter so the rows redraw.
		if (((ITVApplication) getApplication()).isReady()) {
			finish();
		}
		if(adapter!=null)adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	public void onShowMore() {
		// page is passed as it stands; this method does not advance it.
		listTask = new FetchTelItemIdsTask(moreCallback, categoryId, page);
		listTask.execute();
	}
	
	@Override
	protected void onStop() {
		// Drops queued image loads while the screen is hidden, and onDestroy later shuts the
		// loader down entirely.
		if(imageLoader!=null)imageLoader.clearPending();
		super.onStop();
	}

}
