/*
 * Measures the image cache folder and reports the result to the settings handler. Message 2
 * carries the size from StorageUtils.getSize as a Long; message 3 means the size could not be
 * read.
 */
package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.utils.StorageUtils;

import java.io.File;

final class CacheSizeCalculator implements Runnable {

    final SettingsActivity activity;

    CacheSizeCalculator(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            File cacheDir = new File(ImageCache.tempPicDir);
            // Message 3 is sent only when storage is neither mounted nor read-only.
            if (!StorageUtils.isExternalStorageMounted()
                && !StorageUtils.isExternalStorageReadOnly()) {
                activity.handler.sendEmptyMessage(3);
                return;
            }
            long cacheSize = StorageUtils.getSize(cacheDir);
            activity.handler.sendMessage(activity.handler.obtainMessage(
                2, Long.valueOf(cacheSize)));
        } catch (Exception e) {
            // An exception is only printed, so no message is sent and the cache summary keeps its
            // old text.
            e.printStackTrace();
        }
    }
}
