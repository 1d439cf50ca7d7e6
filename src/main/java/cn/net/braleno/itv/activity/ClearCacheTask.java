package cn.net.braleno.itv.activity;

import cn.net.braleno.itv.cache.ImageCache;
import cn.net.braleno.itv.utils.StorageUtils;

import java.io.File;

final class ClearCacheTask implements Runnable {

    final ClearCacheClickListener task;

    ClearCacheTask(ClearCacheClickListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The handler gets 0 on success and 1 on failure, and both dismiss the progress dialog.
        if (StorageUtils.deleteRecursively(new File(ImageCache.tempPicDir))) {
            task.handler.activity.handler.sendEmptyMessage(0);
        } else {
            task.handler.activity.handler.sendEmptyMessage(1);
        }
    }

}
