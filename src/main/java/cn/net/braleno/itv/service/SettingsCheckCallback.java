/*
 * Turns a settings-screen version check into a broadcast. Its result extra is 1 with the Version
 * attached when newer, 2 when current, or -2 for any non-zero code. Example: installed 5 and
 * fetched 6 gives 1, and fetched 5 gives 2.
 */
package cn.net.braleno.itv.service;

import android.content.Intent;

import cn.net.braleno.itv.callback.VersionCallback;
import cn.net.braleno.itv.domain.Version;

final class SettingsCheckCallback
  implements VersionCallback
{
  final ITVService service;

  SettingsCheckCallback(ITVService service)
  {
    this.service = service;
  }

  public final void onResult(Version version, int resultCode)
  {
    switch (resultCode)
    {
    case 0:
      // A zero code with no version sends no broadcast.
      if (version == null)
        break;
      if (version.versionCode > this.service.currentVersion)
      {
        this.service.sendBroadcast(new Intent("android.receiver.settingsaction.CHECKUPDATE").putExtra("version", version).putExtra("result", 1));
        break;
      }
      this.service.sendBroadcast(new Intent("android.receiver.settingsaction.CHECKUPDATE").putExtra("result", 2));
      break;
    default:
      this.service.sendBroadcast(new Intent("android.receiver.settingsaction.CHECKUPDATE").putExtra("result", -2));
      break;
    }
    this.service.settingsChecking = false;
    if (!this.service.updateChecking)
      this.service.stopSelf();
  }
}
