/*
 * Runs on the main thread and turns messages from the download workers into notification updates.
 * Progress messages carry the byte count under size or size2, which is compared with the matching
 * downloader's totalSize. When they are equal and the download was not cancelled, the notification
 * becomes a tappable install prompt and the service stops. Message 1 marks the notification as
 * failed and also stops the service.
 */
package cn.net.braleno.itv.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.utils.NotificationUtils;
import cn.net.braleno.itv.utils.StorageUtils;
import cn.net.braleno.itv.utils.ToastUtils;

import java.io.File;

final class DownloadProgressHandler extends Handler
{
  final AppUpdateService service;

  DownloadProgressHandler(AppUpdateService service)
  {
    this.service = service;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // 0: progress on external storage, 10: progress on internal storage, 1: download failed
    switch (msg.what)
    {
    case 0:
    {
      int downloaded = msg.getData().getInt("size");
      // Example: 512 of 2048 bytes gives 0.25 * 100 = 25, shown as 25%. The int cast truncates, so
      // 99.9 shows as 99.
      int percent = (int)(100.0F * ((float)downloaded / this.service.apkDownloader.totalSize));
      this.service.notification.contentView.setTextViewText(R.id.notify_download_percenttext, percent + "%");
      // The bar is rescaled to the total size, replacing the 1000 set in onCreate.
      this.service.notification.contentView.setProgressBar(R.id.notify_download_pb, this.service.apkDownloader.totalSize, downloaded, false);
      this.service.notificationManager.notify(NotificationUtils.downloadNotifyId, this.service.notification);
      // A partial count or a cancelled download only updates the progress.
      if ((downloaded != this.service.apkDownloader.totalSize) || (this.service.apkDownloader.cancelled))
        break;
      // The file name comes from the downloader and is looked up in the same directory
      // AppUpdateTask downloads into.
      File apkFile = new File(StorageUtils.tempFileDir, this.service.apkDownloader.fileName);
      Intent installIntent = new Intent();
      installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      installIntent.setAction(Intent.ACTION_VIEW);
      // The package MIME type makes ACTION_VIEW open the system installer for this file.
      installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
      this.service.notification.icon = R.drawable.stat_icon;
      this.service.notification.tickerText = this.service.getApplicationContext().getText(R.string.NOTIFICATION_DOWNLOAD_FINISH_TITLE);
      // A new content view swaps the progress layout for the finished layout.
      this.service.notification.contentView = new RemoteViews(this.service.getApplication().getPackageName(), R.layout.notify_download_finish);
      this.service.notification.contentIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, installIntent, 0);
      this.service.notificationManager.notify(NotificationUtils.downloadNotifyId, this.service.notification);
      ToastUtils.showToast(this.service.getApplicationContext(), R.string.TOAST_DOWNLOAD_FINISH);
      // Stopping leads to onDestroy, which sets cancelled on the downloader after it has
      // completed.
      this.service.stopSelf();
      break;
    }
    case 10:
    {
      // Same steps as case 0, but for the internal-storage download, whose file is in the app's
      // files directory.
      int downloaded = msg.getData().getInt("size2");
      int percent = (int)(100.0F * ((float)downloaded / this.service.fallbackDownloader.totalSize));
      this.service.notification.contentView.setTextViewText(R.id.notify_download_percenttext, percent + "%");
      this.service.notification.contentView.setProgressBar(R.id.notify_download_pb, this.service.fallbackDownloader.totalSize, downloaded, false);
      this.service.notificationManager.notify(NotificationUtils.downloadNotifyId, this.service.notification);
      if ((downloaded != this.service.fallbackDownloader.totalSize) || (this.service.fallbackDownloader.cancelled))
        break;
      File apkFile = new File(this.service.getFilesDir(), this.service.fallbackDownloader.fileName);
      Intent installIntent = new Intent();
      installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      installIntent.setAction(Intent.ACTION_VIEW);
      installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
      this.service.notification.icon = R.drawable.stat_icon;
      this.service.notification.tickerText = this.service.getApplicationContext().getText(R.string.NOTIFICATION_DOWNLOAD_FINISH_TITLE);
      this.service.notification.contentView = new RemoteViews(this.service.getApplication().getPackageName(), R.layout.notify_download_finish);
      this.service.notification.contentIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, installIntent, 0);
      this.service.notificationManager.notify(NotificationUtils.downloadNotifyId, this.service.notification);
      ToastUtils.showToast(this.service.getApplicationContext(), R.string.TOAST_DOWNLOAD_FINISH);
      this.service.stopSelf();
      break;
    }
    case 1:
      this.service.notification.icon = R.drawable.stat_download_fail;
      this.service.notification.tickerText = this.service.getApplicationContext().getText(R.string.NOTIFICATION_DOWNLOAD_ERROR_TITLE);
      // Only the icon changes in the existing view, so the progress bar stays where it stopped.
      this.service.notification.contentView.setImageViewResource(R.id.notify_download_icon, R.drawable.stat_download_fail);
      this.service.notificationManager.notify(NotificationUtils.downloadNotifyId, this.service.notification);
      ToastUtils.showToast(this.service.getApplicationContext(), R.string.TOAST_DOWNLOAD_ERROR);
      // Failure ends the service without a retry.
      this.service.stopSelf();
      break;
    default:
      break;
    }
  }
}
