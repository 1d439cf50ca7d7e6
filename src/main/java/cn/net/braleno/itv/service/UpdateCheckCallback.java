/*
 * Broadcasts the fetched Version to the main screen only when its code exceeds the installed one;
 * failures and equal versions send nothing. It then clears its busy flag and stops the service if
 * no settings check is running.
 */
package cn.net.braleno.itv.service;

import android.content.Intent;

import cn.net.braleno.itv.callback.VersionCallback;
import cn.net.braleno.itv.domain.Version;

final class UpdateCheckCallback
  implements VersionCallback
{
  final ITVService service;

  UpdateCheckCallback(ITVService service)
  {
    this.service = service;
  }

  public final void onResult(Version version, int resultCode)
  {
    if ((version != null) && (version.versionCode > this.service.currentVersion))
      this.service.sendBroadcast(new Intent("android.receiver.mainaction.CHECKUPDATE").putExtra("version", version));
    this.service.updateChecking = false;
    if (!this.service.settingsChecking)
      this.service.stopSelf();
  }
}
