package cn.net.braleno.itv.service;

import android.os.Message;

import cn.net.braleno.itv.exception.DownloadException;
import cn.net.braleno.itv.listener.FileDownloader;

final class FallbackUpdateTask
  implements Runnable
{
  final AppUpdateService service;
  private final String url;

  FallbackUpdateTask(AppUpdateService paramAppUpdateService, String paramString)
  {
    this.service = paramAppUpdateService;
    this.url = paramString;
  }

  public final void run()
  {
    this.service.fallbackDownloader = new FileDownloader(this.url);
    switch (this.service.fallbackDownloader.statusCode)
    {
    case 404:
      Message localMessage3 = this.service.handler.obtainMessage(1);
      this.service.handler.sendMessage(localMessage3);
      break;
    case 201:
      Message localMessage2 = this.service.handler.obtainMessage(1);
      this.service.handler.sendMessage(localMessage2);
      break;
    case 200:
      try
      {
        this.service.fallbackDownloader.download(new FallbackProgressCallback(this), this.service.getApplicationContext());
      }
      catch (DownloadException localDownloadException)
      {
        Message localMessage1 = this.service.handler.obtainMessage(1);
        this.service.handler.sendMessage(localMessage1);
      }
      catch (Exception localException)
      {
        Message localMessage = this.service.handler.obtainMessage(1);
        this.service.handler.sendMessage(localMessage);
      }
      break;
    default:
      break;
    }
  }
}
