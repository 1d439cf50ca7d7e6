/*
 * Runs on its own thread. It creates the external-storage downloader, publishes it on the service,
 * and downloads only when the downloader's status code is 200. Progress reaches the handler
 * through ProgressCallback, while a 404, a 201 or any exception posts failure message 1.
 */
package cn.net.braleno.itv.service;

import cn.net.braleno.itv.exception.DownloadException;
import cn.net.braleno.itv.listener.ApkDownloader;

import java.io.File;

final class AppUpdateTask
  implements Runnable
{
  final AppUpdateService service;
  private final File target;
  private final String url;

  AppUpdateTask(AppUpdateService service, String url, File target)
  {
    this.service = service;
    this.url = url;
    this.target = target;
  }

  public final void run()
  {
    this.service.apkDownloader = new ApkDownloader(this.url, this.target);
    switch (this.service.apkDownloader.statusCode)
    {
    case 404:
      this.service.handler.sendMessage(this.service.handler.obtainMessage(1));
      break;
    case 201:
      this.service.handler.sendMessage(this.service.handler.obtainMessage(1));
      break;
    case 200:
      try
      {
        this.service.apkDownloader.download(new ProgressCallback(this));
      }
      catch (DownloadException e)
      {
        this.service.handler.sendMessage(this.service.handler.obtainMessage(1));
      }
      catch (Exception e)
      {
        this.service.handler.sendMessage(this.service.handler.obtainMessage(1));
      }
      break;
    // Any other status posts nothing, so the notification stays as it is.
    default:
      break;
    }
  }
}
