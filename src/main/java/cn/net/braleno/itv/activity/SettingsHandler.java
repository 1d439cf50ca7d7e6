/*
 * Turns numbered messages into changes on the settings screen. Messages 0 and 1 end a cache clear
 * and come from ClearCacheTask. Messages 2 and 3 update the cache summary and come from
 * CacheSizeCalculator. Message 4 starts an update check and message 5 asks the user to confirm a
 * cache clear. Cases 0, 2 and 3 write the summary into items[1][0], then call notifyDataSetChanged
 * so the list redraws it.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.service.ITVService;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.StorageUtils;
import cn.net.braleno.itv.utils.ToastUtils;

final class SettingsHandler extends Handler {

    final SettingsActivity activity;

    SettingsHandler(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every summary is built from the plain clear-cache label, so a new size replaces the old
        // text instead of being added after it.
        String oldText = activity.getString(R.string.setting_clean_cache);
        switch (msg.what) {
            case 0:
                String clearedSummary = new StringBuilder(oldText).append(",当前缓存大小为").append("0K").toString();
                activity.items[1][0].title = clearedSummary;
                activity.adapter.notifyDataSetChanged();
                activity.progressDialog.dismiss();
                ToastUtils.showToastDuration(activity.getApplicationContext(), R.string.setting_clean_success,
                    Toast.LENGTH_SHORT);
                break;
            case 1:
                activity.progressDialog.dismiss();
                ToastUtils.showToastDuration(activity.getApplicationContext(), R.string.setting_clean_failed,
                    Toast.LENGTH_SHORT);
                break;

            case 2:
                // msg.obj is the Long from CacheSizeCalculator; its decimal text is parsed back to
                // a long before formatting.
                String size = StorageUtils.formatFileSize(Long.parseLong(msg.obj.toString()));
                String sizeSummary = new StringBuilder(oldText).append(",当前缓存大小为").append(size).toString();
                activity.items[1][0].title = sizeSummary;
                activity.adapter.notifyDataSetChanged();
                break;
            case 3:
                String unknownSummary = new StringBuilder(oldText).append(",无法获取缓存大小").toString();
                activity.items[1][0].title = unknownSummary;
                activity.adapter.notifyDataSetChanged();
                break;
            case 4:
                // A dialog that is still showing, for example from a cache clear, is dismissed
                // first. The same dialog is then reused with a new message and made cancelable.
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.progressDialog.setMessage("检查更新中，请稍候...");
                activity.progressDialog.setCancelable(true);
                activity.progressDialog.show();
                // UpdateReceiver dismisses this same progress dialog when an update result
                // arrives.
                activity.startService(new Intent(activity, ITVService.class).putExtra("update_type",
                    2));
                break;
            case 5:
                // The confirm button runs ClearCacheClickListener, which shows the progress dialog
                // and starts the delete.
                DialogUtils.showConfirmDialog(activity, R.string.dialog_common_title, "确定清除缓存?",
                    new ClearCacheClickListener(this), "确定");
                break;
            default:
                break;
        }
    }

}
