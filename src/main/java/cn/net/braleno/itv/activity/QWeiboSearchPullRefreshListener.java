/*
 * Applies a pull-to-refresh search result. On success with statuses it replaces the adapter and
 * registers show-more again. On any success it then ends the refresh and resets paging. On failure
 * it only reports a refresh error to the list.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.activity.adapter.QWeiboAdapter;
import cn.net.braleno.itv.callback.DataChangeListener;

import com.mime.qweibo.Data;

final class QWeiboSearchPullRefreshListener implements DataChangeListener {

    final QWeiboSearchActivity activity;

    private QWeiboSearchPullRefreshListener(QWeiboSearchActivity activity) {
        this.activity = activity;
    }

    QWeiboSearchPullRefreshListener(QWeiboSearchActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void notifyChangeList(Data data, int resultCode) {
        switch (resultCode) {
            case 0:
                // With no statuses, the old adapter and rows stay on screen.
                if (data != null && data.getStatuses() != null && !data.getStatuses().isEmpty()) {
                    activity.resultAdapter =
                        new QWeiboAdapter(activity, data.getStatuses(), activity.imageLoader);
                    activity.resultList.setAdapter(activity.resultAdapter);
                    // Registering show-more again brings it back if an earlier last page removed
                    // it.
                    activity.resultList.setOnShowMoreListener(activity);
                }
                activity.resultList.onRefreshComplete();
                // Paging restarts at 2, the same value a first load sets.
                activity.page = 2;
                if (data != null && data.isLastPage()) {
                    activity.resultList.removeShowMoreView();
                }
                break;
            default:
                activity.resultList.onRefreshError();
                break;
        }
    }
}
