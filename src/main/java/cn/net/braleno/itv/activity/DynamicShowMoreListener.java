/*
 * Handles each show-more page of the dynamic list. Result 0 appends the items and advances pageNo,
 * removing the footer when fewer than 10 arrive. Result 98 only drops the footer, and any other
 * result reports a show-more error; a set refreshPending flag then triggers a refresh.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.callback.ProgramListCallback;

import java.util.List;

final class DynamicShowMoreListener implements ProgramListCallback {

	final ItvDynamicListActivity activity;

	DynamicShowMoreListener(ItvDynamicListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(List list, int result) {
		switch (result) {
		case 0:
			activity.adapter.addItems(list);
			activity.listView.onShowMoreComplete();
			if (list == null || list.size() < 10) {
				activity.listView.removeShowMoreView();
			}
			activity.pageNo++;
			break;
		case 98:
			activity.listView.removeShowMoreView();
			break;
		default:
			activity.listView.onShowMoreError();
			break;
		}

		if (activity.refreshPending) {
			activity.listView.immediate2Refresh();
			activity.refreshPending = false;
		}
	}

}
