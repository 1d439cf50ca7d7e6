/*
 * Forwards each progress report from the external-storage download to the service handler as
 * message 0, with the downloaded byte count under the size key.
 */
package cn.net.braleno.itv.service;

import android.os.Message;

import cn.net.braleno.itv.listener.DownloadProgressListener;

final class ProgressCallback
  implements DownloadProgressListener
{
  final AppUpdateTask task;

  ProgressCallback(AppUpdateTask task)
  {
    this.task = task;
  }

  public final void onProgress(int downloadedBytes)
  {
    Message message = this.task.service.handler.obtainMessage(0);
    message.getData().putInt("size", downloadedBytes);
    this.task.service.handler.sendMessage(message);
  }
}
