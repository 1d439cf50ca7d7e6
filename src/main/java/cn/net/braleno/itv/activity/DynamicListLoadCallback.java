/*
 * Takes the result of a dynamic-list load. It hides the loading bar and clears the loading and
 * refreshPending flags, then branches on the result code. Code 0 saves the first item's createTime
 * and installs a new adapter. Code 98 resets the saved time to 0 and shows a no-data message. Any
 * other code shows a no-network message.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.DynamicListAdapter;
import cn.net.braleno.itv.callback.ProgramListCallback;
import cn.net.braleno.itv.domain.ItvDynamic;

import java.util.List;

final class DynamicListLoadCallback implements ProgramListCallback {
	final ItvDynamicListActivity activity;

	private DynamicListLoadCallback(ItvDynamicListActivity activity) {
		this.activity = activity;
	}

	DynamicListLoadCallback(ItvDynamicListActivity activity, byte unused) {
		this(activity);
	}

	public final void onResult(List dynamics, int resultCode) {
		activity.loadingBar.setVisibility(View.GONE);
		activity.loading = false;
		activity.refreshPending = false;
		switch (resultCode) {
		case 0:
			if (dynamics != null && !dynamics.isEmpty()) {
				this.activity.appHelper.saveDynamicCreateTime(((ItvDynamic) dynamics.get(0)).createTime);
				activity.adapter = new DynamicListAdapter(activity,
						dynamics);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setOnRefreshListener(activity);
			}
			activity.listView.onRefreshComplete();
			// pageNo is set to 2 after every code-0 result, even when no items came back.
			activity.pageNo = 2;

			// Fewer than 10 items, or none, removes the show-more footer; for example, 7 items
			// removes it and 10 keeps it.
			if (dynamics == null || dynamics.size() < 10) {
				activity.listView.removeShowMoreView();
			}
			break;
		case 98:
			this.activity.appHelper.saveDynamicCreateTime(0);
			activity.loadErrorTips.setText(R.string.error_nodata);
			activity.loadErrorView.setVisibility(View.VISIBLE);
			activity.listView.onRefreshComplete();
			break;
		// Unlike the other cases, this one does not call onRefreshComplete.
		default:
			activity.loadErrorTips.setText(R.string.error_nonet);
			activity.loadErrorView.setVisibility(View.VISIBLE);
		}
	}

}
