/*
 * Handles an update-check result sent to the settings screen. Each known result first dismisses
 * the progress dialog if one exists. -2 and -1 show error toasts, 2 shows a no-update dialog, and
 * 1 shows a confirm dialog with the new version's description; that dialog's button restarts
 * AppUpdateService.
 */
package cn.net.braleno.itv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.domain.Version;
import cn.net.braleno.itv.utils.DialogUtils;
import cn.net.braleno.itv.utils.ToastUtils;

final class UpdateReceiver extends BroadcastReceiver {

    final SettingsActivity activity;

    private UpdateReceiver(SettingsActivity activity) {
        this.activity = activity;
    }

    UpdateReceiver(SettingsActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing "result" extra reads as -1, so it is handled like a network-unavailable
        // result.
        int result = intent.getIntExtra("result", -1);
        switch (result) {
            case -2:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                ToastUtils.showToastDuration(activity.getApplicationContext(), R.string.CONNECTION_ERROR,
                    Toast.LENGTH_LONG);
                break;
            case -1:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                ToastUtils.showToastDuration(activity.getApplicationContext(), R.string.UNAVAILABLE_NETWORK_ERROR,
                    Toast.LENGTH_LONG);
                break;
            case 2: //不需要更新
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                DialogUtils.showNoUpdateDialog(activity);
                break;
            case 1: //更新
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // The Version comes from the "version" parcelable extra. A null or empty desc is
                // replaced with the default update message from resources.
                Version version = intent.getParcelableExtra("version");
                if (TextUtils.isEmpty(version.desc)) {
                    version.desc =
                        activity.getResources().getText(R.string.dialog_update_message).toString();
                }
                // Carriage returns become spaces, so a "\r\n" line end shows as a space and a
                // newline.
                DialogUtils.showConfirmDialog(activity, R.string.dialog_update_title, version.desc.replace('\r',
                    ' '), new UpdateConfirmClickListener(this), "立即升级");
                break;

            // Any other value does nothing and leaves the progress dialog showing.
            default:
                break;
        }
    }

}
