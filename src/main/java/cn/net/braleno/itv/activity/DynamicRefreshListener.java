/*
 * Handles the result of a refresh of the dynamic list and updates the owning activity's adapter,
 * list view, page counter and error view. Result 0 puts the fresh first page in a new adapter, 98
 * clears the list and shows a no-data message, and any other code marks the refresh as failed.
 * After any result, a set refreshPending flag triggers an immediate new refresh and is then
 * cleared.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.DynamicListAdapter;
import cn.net.braleno.itv.callback.ProgramListCallback;
import cn.net.braleno.itv.domain.ItvDynamic;

import java.util.List;

final class DynamicRefreshListener implements ProgramListCallback {

	final ItvDynamicListActivity activity;

	DynamicRefreshListener(ItvDynamicListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(List list, int result) {
		switch (result) {
		case 0:
			if (list != null && !list.isEmpty()) {
				// Saves the first item's creation time through appHelper; result 98 resets this
				// saved value to 0.
				activity.appHelper.saveDynamicCreateTime(((ItvDynamic) list.get(0)).createTime);
				activity.adapter = new DynamicListAdapter(activity, list);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setOnShowMoreListener(activity);
			}
			activity.listView.onRefreshComplete();
			// The first page is now loaded, so the next show-more request asks for page 2.
			activity.pageNo = 2;
			// Fewer than 10 items means there is no further page: 7 items remove the show-more
			// footer, while exactly 10 keep it.
			if (list == null || list.size() < 10) {
				activity.listView.removeShowMoreView();
			}
			break;
		case 98:
			activity.appHelper.saveDynamicCreateTime(0L);
			activity.listView.setAdapter(null);
			activity.loadErrorTips.setText(R.string.error_nodata);
			activity.loadErrorView.setVisibility(View.VISIBLE);
			activity.listView.onRefreshComplete();
			break;
		default:
			activity.listView.onRefreshError();
			break;

		}

		if (activity.refreshPending) {
			activity.listView.immediate2Refresh();
			activity.refreshPending = false;
		}
	}

}
