/*
 * Starts a cache clear. It shows a progress dialog that cannot be cancelled, then deletes the
 * cache on a new thread through ClearCacheTask.
 */
package cn.net.braleno.itv.activity;

import android.view.View;

import cn.net.braleno.itv.R;

final class ClearCacheClickListener implements View.OnClickListener {

    final SettingsHandler handler;

    ClearCacheClickListener(SettingsHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        handler.activity.progressDialog.setMessage(handler.activity.getResources().getString(
            R.string.setting_clean_cache));
        // The dialog cannot be cancelled, so it stays up until SettingsHandler dismisses it on
        // message 0 or 1.
        handler.activity.progressDialog.setCancelable(false);
        handler.activity.progressDialog.show();
        // The delete runs off the click thread, and its result comes back as a handler message.
        new Thread(new ClearCacheTask(this)).start();
    }
}
