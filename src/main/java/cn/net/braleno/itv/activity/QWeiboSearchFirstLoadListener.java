/*
 * Applies the first page of a weibo search to the search screen. It first ends the loading state.
 * On success it installs a new QWeiboAdapter with refresh and show-more listeners, or shows the
 * no-data tip, and then resets paging. On failure it shows the no-network tip.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.adapter.QWeiboAdapter;
import cn.net.braleno.itv.callback.DataChangeListener;

import com.mime.qweibo.Data;

/**
 * Handles the first search page. Code 0 means data arrived, and any other value is shown as a
 * network error.
 */
final class QWeiboSearchFirstLoadListener implements DataChangeListener {

    final QWeiboSearchActivity activity;

    private QWeiboSearchFirstLoadListener(QWeiboSearchActivity activity) {
        this.activity = activity;
    }

    QWeiboSearchFirstLoadListener(QWeiboSearchActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void notifyChangeList(Data data, int resultCode) {
        // These three steps run for every result code, so the loading bar and the loading flag are
        // cleared even on failure.
        activity.loadingBar.setVisibility(View.GONE);
        activity.loading = false;
        activity.showDoneButton();
        switch (resultCode) {
            case 0:
                if (data != null && data.getStatuses() != null && !data.getStatuses().isEmpty()) {
                    // A fresh adapter replaces any earlier one; rows are not appended.
                    activity.resultAdapter =
                        new QWeiboAdapter(activity, data.getStatuses(), activity.imageLoader);
                    activity.resultList.setAdapter(activity.resultAdapter);
                    activity.resultList.setOnRefreshListener(activity);
                    // a retry after an empty last page brings back the "show more" it removed
                    activity.resultList.setOnShowMoreListener(activity);
                } else {
                    activity.errorTips.setText(R.string.error_nodata);
                    activity.errorView.setVisibility(View.VISIBLE);
                }
                activity.resultList.onRefreshComplete();
                // isLastPage is checked even when no statuses came back, as long as data is not
                // null.
                if (data != null && data.isLastPage()) {
                    activity.resultList.removeShowMoreView();
                }
                // Page is reset to 2 even when the result was empty.
                activity.page = 2;
                break;
            default:
                // The error path leaves the adapter and the list's refresh state untouched.
                activity.errorTips.setText(R.string.error_nonet);
                activity.errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

}
