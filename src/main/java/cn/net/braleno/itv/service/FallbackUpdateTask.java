/*
 * Runs on its own thread when external storage is not mounted. It creates a FileDownloader,
 * publishes it on the service, and downloads only on status 200, passing the application context.
 * Progress goes through FallbackProgressCallback, while a 404, a 201 or any exception posts
 * failure message 1.
 */
package cn.net.braleno.itv.service;

import cn.net.braleno.itv.exception.DownloadException;
import cn.net.braleno.itv.listener.FileDownloader;

final class FallbackUpdateTask
  implements Runnable
{
  final AppUpdateService service;
  private final String url;

  FallbackUpdateTask(AppUpdateService service, String url)
  {
    this.service = service;
    this.url = url;
  }

  public final void run()
  {
    this.service.fallbackDownloader = new FileDownloader(this.url);
    switch (this.service.fallbackDownloader.statusCode)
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
        this.service.fallbackDownloader.download(new FallbackProgressCallback(this), this.service.getApplicationContext());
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
    // Other status codes post nothing.
    default:
      break;
    }
  }
}
