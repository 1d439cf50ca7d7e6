/*
 * Runs version checks on request, chosen by the update_type extra, and reports results by
 * broadcast through UpdateCheckCallback or SettingsCheckCallback. Each kind of check has a busy
 * flag, so a repeated request is ignored while one is running. Each callback clears its own flag
 * and stops the service only when the other check is idle. Both callbacks compare against
 * currentVersion, which is set in onCreate.
 */
package cn.net.braleno.itv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.net.braleno.itv.task.FetchVersionTask;
import cn.net.braleno.itv.utils.NetworkUtils;

public class ITVService extends Service
{
  int currentVersion = 0;
  private UpdateCheckCallback updateListener;
  private FetchVersionTask updateCheckTask;
  boolean updateChecking = false;
  private SettingsCheckCallback settingsListener;
  private FetchVersionTask settingsCheckTask;
  boolean settingsChecking = false;

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    this.updateListener = new UpdateCheckCallback(this);
    this.settingsListener = new SettingsCheckCallback(this);
    this.currentVersion = NetworkUtils.getVersionCode(getApplicationContext());
  }

  public void onDestroy()
  {
    // Cancels any check still running when the service is destroyed.
    if (this.updateCheckTask != null)
      this.updateCheckTask.cancel(true);
    if (this.settingsCheckTask != null)
      this.settingsCheckTask.cancel(true);
    super.onDestroy();
  }

  public void onStart(Intent intent, int startId)
  {
    // 1: check reported to the main screen, 2: check reported to the settings screen
    if (intent != null)
      switch (intent.getIntExtra("update_type", -1))
      {
      case 1:
        if (this.updateChecking)
          break;
        this.updateChecking = true;
        this.updateCheckTask = new FetchVersionTask(this.updateListener);
        this.updateCheckTask.execute(new Void[0]);
        break;
      case 2:
        if (this.settingsChecking)
          break;
        // Without a network, the settings screen gets result -1 at once and no task starts.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
        {
          sendBroadcast(new Intent("android.receiver.settingsaction.CHECKUPDATE").putExtra("result", -1));
          break;
        }
        this.settingsChecking = true;
        this.settingsCheckTask = new FetchVersionTask(this.settingsListener);
        this.settingsCheckTask.execute(new Void[0]);
        break;
      default:
        break;
      }
  }
}
