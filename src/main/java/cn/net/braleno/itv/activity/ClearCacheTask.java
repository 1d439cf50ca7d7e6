/*
 * Deletes the image cache folder recursively and reports through the settings activity's handler.
 * It sends 0 when deleteRecursively returns true and 1 otherwise.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.utils.StorageUtils;

import java.io.File;

final class ClearCacheTask implements Runnable {

    final ClearCacheClickListener listener;

    ClearCacheTask(ClearCacheClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (StorageUtils.deleteRecursively(new File(ImageCache.tempPicDir))) {
            // On message 0, SettingsHandler also rewrites the cache summary to show 0K.
            listener.handler.activity.handler.sendEmptyMessage(0);
        } else {
            listener.handler.activity.handler.sendEmptyMessage(1);
        }
    }

}
