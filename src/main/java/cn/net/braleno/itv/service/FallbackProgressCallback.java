/*
 * Forwards each progress report from the internal-storage download to the service handler as
 * message 10, with the downloaded byte count under the size2 key.
 */
package cn.net.braleno.itv.service;

import android.os.Message;

import cn.net.braleno.itv.listener.DownloadProgressListener;

final class FallbackProgressCallback
  implements DownloadProgressListener
{
  final FallbackUpdateTask task;

  FallbackProgressCallback(FallbackUpdateTask task)
  {
    this.task = task;
  }

  public final void onProgress(int downloadedBytes)
  {
    Message message = this.task.service.handler.obtainMessage(10);
    message.getData().putInt("size2", downloadedBytes);
    this.task.service.handler.sendMessage(message);
  }
}
