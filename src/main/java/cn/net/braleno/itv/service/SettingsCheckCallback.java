package cn.net.braleno.itv.service;

import android.content.Intent;

import cn.net.braleno.itv.callback.VersionCallback;
import cn.net.braleno.itv.domain.Version;

final class SettingsCheckCallback
  implements VersionCallback
{
  final ITVService service;

  SettingsCheckCallback(ITVService paramITVService)
  {
    this.service = paramITVService;
  }

  public final void onResult(Version paramVersion, int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      if (paramVersion == null)
        break;
      if (paramVersion.versionCode > this.service.currentVersion)
      {
        this.service.sendBroadcast(new Intent("android.receiver.settingsaction.CHECKUPDATE").putExtra("version", paramVersion).putExtra("result", 1));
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
