package cn.net.braleno.itv.service;

import android.os.Message;

import cn.net.braleno.itv.listener.DownloadProgressListener;

final class ProgressCallback
  implements DownloadProgressListener
{
  final AppUpdateTask task;

  ProgressCallback(AppUpdateTask paramAppUpdateTask)
  {
    this.task = paramAppUpdateTask;
  }

  public final void onProgress(int downloadedBytes)
  {
    Message localMessage = this.task.service.handler.obtainMessage(0);
    localMessage.getData().putInt("size", downloadedBytes);
    this.task.service.handler.sendMessage(localMessage);
  }
}
