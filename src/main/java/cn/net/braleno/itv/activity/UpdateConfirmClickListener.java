/*
 * Starts an app update once the user confirms the dialog that UpdateReceiver shows. It stops
 * AppUpdateService and then starts it again with a plain intent.
 */
package cn.net.braleno.itv.activity;

import android.content.Intent;
import android.view.View;

import cn.net.braleno.itv.service.AppUpdateService;

final class UpdateConfirmClickListener implements View.OnClickListener {

    final UpdateReceiver receiver;

    UpdateConfirmClickListener(UpdateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View v) {
        receiver.activity.stopService(new Intent(receiver.activity, AppUpdateService.class));
        receiver.activity.startService(new Intent(receiver.activity, AppUpdateService.class));
    }
}
