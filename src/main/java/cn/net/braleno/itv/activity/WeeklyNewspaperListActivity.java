package cn.net.braleno.itv.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.WeeklyNewspaperGridAdapter;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView.OnRefreshListener;
import cn.net.braleno.itv.activity.android.widget.PullToRefreshListView.OnShowMoreListener;
import cn.net.braleno.itv.activity.base.BaseActivity;
import cn.net.braleno.itv.callback.DynamicListCallback;
import cn.net.braleno.itv.task.FetchColumnTask;
import cn.net.braleno.itv.utils.ImageLoader;

import java.util.List;

/**
 * Screen that lists weekly newspaper entries in a pull-to-refresh list. It loads page 1 on
 * creation, and the error view doubles as a retry button.
 */
public class WeeklyNewspaperListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnShowMoreListener {

	PullToRefreshListView listView;

	WeeklyNewspaperGridAdapter adapter;

	View loadingBar, errorView;

	private FetchColumnTask loadTask;

	int page = 1;

	ImageLoader imageLoader;

	boolean loading = false;

	private FirstPageListener initialCallback;

	private PullRefreshListener refreshCallback;

	private ShowMoreListener moreCallback;

	private void loadPage() {
		// The loading flag blocks a second first-page request while one is in flight.
		// FirstPageListener clears it when that request ends, so a retry click can start again.
		if (!loading) {
			loading = true;
			loadingBar.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			// The first load always asks for page 1 and reports to initialCallback.
			// Pull-to-refresh and show-more use their own callbacks.
			loadTask = new FetchColumnTask(initialCallback, 1);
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
			loadPage();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulltorefresh_weeklynewspaper_list);
		((TextView) findViewById(R.id.title))
				.setText(R.string.title_weeklynewspaper);
		listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		listView.setOnShowMoreListener(this);
		loadingBar = findViewById(R.id.loadingbar);
		errorView = findViewById(R.id.loaderror);
		errorView.setOnClickListener(this);
		imageLoader = new ImageLoader();
		initialCallback = new FirstPageListener();
		refreshCallback = new PullRefreshListener();
		moreCallback = new ShowMoreListener();
		loadPage();
	}

	@Override
	protected void onDestroy() {
		// The image loader is released and set to null before the task is cancelled, so onStop
		// never touches it after destroy.
		if (imageLoader != null) {
			imageLoader.shutdown();
			imageLoader = null;
		}
		if (loadTask != null) {
			// cancel(true) may interrupt the worker thread, so the callback for a running fetch
			// can still be skipped or cut short.
			loadTask.cancel(true);
		}
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false tells the framework this activity did not handle the key. The key then
		// goes on to whatever handles it next.
		return false;
	}

	@Override
	public void onRefresh() {
		// Refresh always asks for page 1 again and replaces loadTask. A refresh that is still
		// running is not cancelled here.
		loadTask = new FetchColumnTask(refreshCallback, 1);
		loadTask.execute();
	}

	@Override
	protected void onResume() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onShowMore() {
		// Show-more asks for the current page value, and page starts at 1. Any page advance has to
		// happen outside these methods.
		loadTask = new FetchColumnTask(moreCallback, page);
		loadTask.execute();
	}

	@Override
	protected void onStop() {
		if (imageLoader != null) {
			imageLoader.clearPending();
		}
		super.onStop();
	}

	/**
	 * Shows page 1 in a new adapter, with pull refresh and show more on. Fewer than 10 items means
	 * there is no further page.
	 */
	private void showFirstPage(List<?> newspapers) {
		if (newspapers != null && !newspapers.isEmpty()) {
			adapter = new WeeklyNewspaperGridAdapter(this, newspapers, imageLoader);
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(this);
			listView.setOnShowMoreListener(this);
		}
		listView.onRefreshComplete();
		page = 2;
		if (newspapers == null || newspapers.size() < 10) {
			listView.removeShowMoreView();
		}
	}

	/**
	 * First load and retries from the error view: shows page 1, or the error view.
	 */
	private final class FirstPageListener implements DynamicListCallback {
		@Override
		public void onResult(List<?> newspapers, int result) {
			loadingBar.setVisibility(View.GONE);
			loading = false;
			if (result == 0) {
				showFirstPage(newspapers);
			} else {
				errorView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Pull refresh: shows page 1 again, or reports the failed refresh on the list.
	 */
	private final class PullRefreshListener implements DynamicListCallback {
		@Override
		public void onResult(List<?> newspapers, int result) {
			if (result == 0) {
				showFirstPage(newspapers);
			} else {
				listView.onRefreshError();
			}
		}
	}

	/**
	 * Show more: appends the next page. The page advances only on success, so an error retries
	 * the same page.
	 */
	private final class ShowMoreListener implements DynamicListCallback {
		@Override
		public void onResult(List<?> newspapers, int result) {
			if (result == 0) {
				adapter.addNewspapers(newspapers);
				listView.onShowMoreComplete();
				if (newspapers == null || newspapers.size() < 10) {
					listView.removeShowMoreView();
				}
				page++;
			} else {
				listView.onShowMoreError();
			}
		}
	}

}
