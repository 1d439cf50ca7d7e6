package cn.net.braleno.itv.activity.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 【文件名】PullToRefreshListView.java
 * 【功能说明】下拉刷新、点击“显示更多”加载下一页的列表
 *
 * The pull header is the list's header view, so it takes list position 0 and item clicks arrive
 * one past the adapter index. The show-more footer is attached by setOnShowMoreListener and taken
 * off by removeShowMoreView. While a refresh or a show-more runs, the list starts neither again;
 * the caller ends it with onRefreshComplete/onRefreshError or onShowMoreComplete/onShowMoreError.
 */
public class PullToRefreshListView extends ListView {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 显示更多监听 */
	public interface OnShowMoreListener {
		void onShowMore();
	}

	/** 头部隐藏 */
	private static final int STATE_DONE = 0;
	/** 正在下拉, 距离不够 */
	private static final int STATE_PULL = 1;
	/** 下拉距离足够, 松开即刷新 */
	private static final int STATE_RELEASE = 2;
	/** 正在刷新 */
	private static final int STATE_REFRESHING = 3;

	private OnRefreshListener refreshListener;
	private OnShowMoreListener showMoreListener;

	private View headerView;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerUpdatedText;
	private int headerHeight;
	private int state = STATE_DONE;
	/** Y of the touch where the current pull began; -1 while no pull is followed. */
	private float pullStartY = -1;

	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	private boolean footerAdded = false;
	private boolean showingMore = false;
	private int showMoreTextId = R.string.pull_to_refresh_show_more;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = inflater.inflate(R.layout.pulltorefresh_header, this, false);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		measureHeader();
		resetHeader();
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.pulltorefresh_footer, this, false);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.show_more_progress);
		footerText = (TextView) footerView.findViewById(R.id.show_more_text);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore();
			}
		});
	}

	/** Pulling works only once a refresh listener is set. */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Sets the listener and attaches the show-more footer again if it was removed. */
	public void setOnShowMoreListener(OnShowMoreListener listener) {
		showMoreListener = listener;
		if (!footerAdded) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
	}

	/** 没有更多数据时移除“显示更多” */
	public void removeShowMoreView() {
		if (footerAdded) {
			removeFooterView(footerView);
			footerAdded = false;
		}
	}

	public void setShowMoreButtonText(int textId) {
		showMoreTextId = textId;
		if (!showingMore) {
			footerText.setText(textId);
		}
	}

	/**
	 * Starts a refresh now, as if pulled. Returns false, starting nothing, while no refresh
	 * listener is set or a refresh or show-more is running.
	 */
	public boolean immediate2Refresh() {
		if (refreshListener == null || state == STATE_REFRESHING || showingMore) {
			return false;
		}
		setSelection(0);
		startRefresh();
		return true;
	}

	/** 刷新成功: 记下更新时间, 收起头部 */
	public void onRefreshComplete() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		headerUpdatedText.setText(getContext().getString(R.string.pull_to_refresh_updated_at, now));
		headerUpdatedText.setVisibility(View.VISIBLE);
		// 多了更新时间一行, 头部变高: 重新量高度, 收起时才全部隐藏
		measureHeader();
		resetHeader();
	}

	/** 刷新失败: 收起头部, 更新时间不变 */
	public void onRefreshError() {
		resetHeader();
		ToastUtils.showToast(getContext(), R.string.pull_to_refresh_error);
	}

	public void onShowMoreComplete() {
		onShowMoreComplete(showMoreTextId);
	}

	/** Ends the show-more and gives the footer the text textId. */
	public void onShowMoreComplete(int textId) {
		showMoreTextId = textId;
		showingMore = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText(textId);
	}

	public void onShowMoreError() {
		onShowMoreError(showMoreTextId);
	}

	/** Ends the show-more as onShowMoreComplete(textId) does, and says it failed. */
	public void onShowMoreError(int textId) {
		onShowMoreComplete(textId);
		ToastUtils.showToast(getContext(), R.string.pull_to_refresh_show_more_error);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null && state != STATE_REFRESHING && !showingMore) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pullStartY = isAtTop() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull may also begin when a scroll up reaches the top of the list.
				if (pullStartY < 0 && isAtTop()) {
					pullStartY = event.getY();
				}
				if (pullStartY >= 0) {
					// The header follows half of the finger's travel.
					int pull = (int) ((event.getY() - pullStartY) / 2);
					if (pull > 0) {
						setHeaderPadding(pull - headerHeight);
						setState(pull > headerHeight ? STATE_RELEASE : STATE_PULL);
					} else if (state != STATE_DONE) {
						resetHeader();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pullStartY = -1;
				if (state == STATE_RELEASE) {
					startRefresh();
				} else if (state == STATE_PULL) {
					resetHeader();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void startRefresh() {
		setState(STATE_REFRESHING);
		setHeaderPadding(0);
		refreshListener.onRefresh();
	}

	private void showMore() {
		if (showMoreListener == null || showingMore || state == STATE_REFRESHING) {
			return;
		}
		showingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_loading_more);
		showMoreListener.onShowMore();
	}

	private void resetHeader() {
		setState(STATE_DONE);
		setHeaderPadding(1 - headerHeight);
	}

	/** The header's height without the padding that hides it. */
	private void measureHeader() {
		setHeaderPadding(0);
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
	}

	private void setState(int newState) {
		state = newState;
		headerProgress.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (newState) {
		case STATE_RELEASE:
			headerText.setText(R.string.pull_to_refresh_release);
			break;
		case STATE_REFRESHING:
			headerText.setText(R.string.pull_to_refresh_refreshing);
			break;
		default:
			headerText.setText(R.string.pull_to_refresh_pull);
			break;
		}
	}

	/**
	 * A top padding of 1 minus the header's height hides all of the header but its bottom pixel,
	 * which is empty: at no height at all, ListView would lay the rows out above it and lose it.
	 */
	private void setHeaderPadding(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}
}
