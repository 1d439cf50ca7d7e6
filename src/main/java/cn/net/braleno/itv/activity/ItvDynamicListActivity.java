/*
 * Lists news items in a pull-to-refresh list fed by NewsTask, with separate callback objects for
 * the first load, a pull refresh and a show-more page. The first load shows a loading bar, and
 * tapping the error view after a failure retries it. A broadcast receiver for the itvdynamic
 * update action is registered in onCreate and unregistered in onDestroy. The screen also closes
 * itself in onResume during a home unwind.
 */
package cn.net.braleno.itv.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.DynamicListAdapter;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView.OnRefreshListener;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView.OnShowMoreListener;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.activity.base.ITVApplication;
import cn.net.braleno.itv.task.NewsTask;
import cn.net.braleno.itv.utils.ItvInfoStore;

public class ItvDynamicListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnShowMoreListener {

	ItvInfoStore appHelper;

	private Button backButton;

	/**
	 * Page number passed to the show-more request, starting at 1; this class only reads it and
	 * never changes it.
	 */
	int pageNo = 1;

	View loadingBar;

	View loadErrorView;
	TextView loadErrorTips;

	PullToRefreshListView listView;

	DynamicListAdapter adapter;

	private NewsTask loadTask;

	private DynamicListLoadCallback loadCallback;
	private DynamicRefreshListener refreshCallback;
	private DynamicShowMoreListener showMoreCallback;

	/**
	 * Keeps loadData from starting a second first-page load while one is marked as running; this
	 * class never sets it back to false itself.
	 */
	boolean loading = false;

	// Set when an update arrives while the list is busy; the refresh and show-more callbacks then
	// refresh once, and the first-load callback drops it.
	boolean refreshPending;

	private DynamicListUpdateReceiver updateReceiver;

	boolean hasMore = false;

	private AdapterView.OnItemClickListener itemClickListener = new DynamicListItemClickListener(ItvDynamicListActivity.this);

	private void loadData() {
		// Only the first page (1) is requested here, and only when no first load is marked as
		// running.
		if(!loading) {
			loading = true;
			loadErrorView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);

			// Every request makes a new task and loadTask keeps only the latest one, so onDestroy
			// cancels just that one.
			loadTask = new NewsTask(loadCallback, "0", 1);
			loadTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.loaderror:
			loadData();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pulltorefresh_itv_dynamic_list);

		appHelper = new ItvInfoStore(getApplicationContext());

		updateReceiver = new DynamicListUpdateReceiver(this, (byte) 0);

		TextView headTitle = (TextView) findViewById(R.id.title);
		headTitle.setText(R.string.title_itvdynamic);

		loadingBar = findViewById(R.id.loadingbar);
		loadErrorView = findViewById(R.id.loaderror);
		loadErrorTips = (TextView) findViewById(R.id.loaderror_tips);
		backButton = (Button) findViewById(R.id.goback);
		listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		backButton.setOnClickListener(this);
		loadErrorView.setOnClickListener(this);

		loadCallback = new DynamicListLoadCallback(ItvDynamicListActivity.this, (byte) 0);
		refreshCallback = new DynamicRefreshListener(ItvDynamicListActivity.this);
		showMoreCallback = new DynamicShowMoreListener(ItvDynamicListActivity.this);

		listView.setOnItemClickListener(itemClickListener);
		listView.setOnShowMoreListener(this);

		// The receiver is registered before the first load and must be paired with the unregister
		// in onDestroy.
		ItvDynamicListActivity.this.registerReceiver(updateReceiver, new 
				IntentFilter("android.receiver.itvdynamicaction.CHECKUPDATE"));
		loadData();
	}

	@Override
	protected void onDestroy() {
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);			
		}
		// Cancels only the most recent task, since every load replaces loadTask.
		if (loadTask != null) {
			loadTask.cancel(true);			
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// A pull refresh also asks for page 1 but ignores the loading flag and reports to
		// refreshCallback instead of loadCallback.
		loadTask = new NewsTask(refreshCallback, "0", 1);
		loadTask.execute();
	}

	@Override
	protected void onResume() {
		if (((ITVApplication) getApplication()).isReady())
			finish();
		super.onResume();
	}

	@Override
	public void onShowMore() {
		// Show-more asks for the current pageNo and reports to showMoreCallback.
		loadTask = new NewsTask(showMoreCallback, "0", pageNo);
		loadTask.execute();
	}

}
