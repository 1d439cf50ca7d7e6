package cn.net.braleno.itv.service;

import android.os.Message;

import cn.net.braleno.itv.exception.DownloadException;
import cn.net.braleno.itv.listener.ApkDownloader;

import java.io.File;

final class AppUpdateTask
  implements Runnable
{
  final AppUpdateService service;
  private final File target;
  private final String url;

  AppUpdateTask(AppUpdateService paramAppUpdateService, String paramString, File paramFile)
  {
    this.service = paramAppUpdateService;
    this.url = paramString;
    this.target = paramFile;
  }

  public final void run()
  {
    this.service.apkDownloader = new ApkDownloader(this.url, this.target);
    switch (this.service.apkDownloader.statusCode)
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
        this.service.apkDownloader.download(new ProgressCallback(this));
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
