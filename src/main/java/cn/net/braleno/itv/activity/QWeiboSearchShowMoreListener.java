/*
 * Appends a further page of search results. On success the statuses are added to the existing
 * adapter and the page counter goes up. On failure the list shows its show-more error with the
 * same label.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.callback.DataChangeListener;

import com.mime.qweibo.Data;

final class QWeiboSearchShowMoreListener implements DataChangeListener {

    final QWeiboSearchActivity activity;

    private QWeiboSearchShowMoreListener(QWeiboSearchActivity activity) {
        this.activity = activity;
    }

    QWeiboSearchShowMoreListener(QWeiboSearchActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void notifyChangeList(Data data, int resultCode) {
        switch (resultCode) {
            case 0:
                // This needs resultAdapter to be set already, by a first load or a refresh.
                activity.resultAdapter.addStatuses(data.getStatuses());
                activity.resultList.onShowMoreComplete(R.string.get_20_more);
                if (data.isLastPage()) {
                    activity.resultList.removeShowMoreView();
                }
                // After a first load sets page to 2, two successful loads here make it 4.
                activity.page++;
                break;
            default:
                activity.resultList.onShowMoreError(R.string.get_20_more);
                break;
        }
    }

}
