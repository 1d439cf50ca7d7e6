/*
 * Downloads the app package in the background and shows progress in a status bar notification.
 * onCreate builds the notification and starts one worker thread: AppUpdateTask when external
 * storage is mounted, FallbackUpdateTask otherwise. The task stores its downloader in this service
 * and posts messages to the handler, which updates the notification, offers the install and stops
 * the service. The downloader fields are written on the worker thread and read on the main thread.
 */
package cn.net.braleno.itv.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.MainActivity;
import cn.net.braleno.itv.listener.ApkDownloader;
import cn.net.braleno.itv.listener.FileDownloader;
import cn.net.braleno.itv.utils.NotificationUtils;
import cn.net.braleno.itv.utils.StorageUtils;

import java.io.File;

public class AppUpdateService extends Service
{
  ApkDownloader apkDownloader;
  /**
   * Created along with the service, so it is bound to the main thread's looper and notification
   * updates run there.
   */
  Handler handler = new DownloadProgressHandler(this);
  Notification notification = null;
  NotificationManager notificationManager = null;
  FileDownloader fallbackDownloader;

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    String url = "http://media.example/ITV/iTV.apk";
    this.notification = new Notification();
    this.notification.icon = R.drawable.stat_download;
    this.notification.tickerText = getApplicationContext().getText(R.string.NOTIFICATION_DOWNLOADING_TITLE);
    // Auto-cancel removes the notification when it is tapped, and only-alert-once keeps progress
    // updates silent after the first.
    this.notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
    this.notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notify_download);
    // The bar starts on a scale of 1000, which the handler later replaces with the total size.
    this.notification.contentView.setProgressBar(R.id.notify_download_pb, 1000, 0, false);
    this.notification.contentView.setTextViewText(R.id.notify_download_percenttext, "0%");
    this.notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
    this.notificationManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
    // Cancelling first clears any earlier notification under the same id.
    this.notificationManager.cancel(NotificationUtils.downloadNotifyId);
    this.notificationManager.notify(NotificationUtils.downloadNotifyId, this.notification);
    // Download to external storage when it is mounted, otherwise to the app's own files
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
      new Thread(new AppUpdateTask(this, url, new File(StorageUtils.tempFileDir))).start();
    else
      new Thread(new FallbackUpdateTask(this, url)).start();
  }

  public void onDestroy()
  {
    super.onDestroy();
    // Only the cancelled flag is set here; the handler checks this flag before offering an
    // install.
    if (this.apkDownloader != null)
      this.apkDownloader.cancelled = true;
    if (this.fallbackDownloader != null)
      this.fallbackDownloader.cancelled = true;
  }

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    return super.onStartCommand(intent, flags, startId);
  }
}
