package cn.net.braleno.itv.service;

import android.os.Message;

import cn.net.braleno.itv.listener.DownloadProgressListener;

final class FallbackProgressCallback
  implements DownloadProgressListener
{
  final FallbackUpdateTask task;

  FallbackProgressCallback(FallbackUpdateTask paramFallbackUpdateTask)
  {
    this.task = paramFallbackUpdateTask;
  }

  public final void onProgress(int downloadedBytes)
  {
    Message localMessage = this.task.service.handler.obtainMessage(10);
    localMessage.getData().putInt("size2", downloadedBytes);
    this.task.service.handler.sendMessage(localMessage);
  }
}
