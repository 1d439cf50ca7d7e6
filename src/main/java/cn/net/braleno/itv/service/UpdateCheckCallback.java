package cn.net.braleno.itv.service;

import android.content.Intent;

import cn.net.braleno.itv.callback.VersionCallback;
import cn.net.braleno.itv.domain.Version;

final class UpdateCheckCallback
  implements VersionCallback
{
  final ITVService service;

  UpdateCheckCallback(ITVService paramITVService)
  {
    this.service = paramITVService;
  }

  public final void onResult(Version paramVersion, int paramInt)
  {
    if ((paramVersion != null) && (paramVersion.versionCode > this.service.currentVersion))
      this.service.sendBroadcast(new Intent("android.receiver.mainaction.CHECKUPDATE").putExtra("version", paramVersion));
    this.service.updateChecking = false;
    if (!this.service.settingsChecking)
      this.service.stopSelf();
  }
}
