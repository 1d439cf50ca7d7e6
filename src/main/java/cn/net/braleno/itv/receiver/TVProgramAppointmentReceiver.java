package cn.net.braleno.itv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.net.braleno.itv.db.appointment.AppointmentDao;
import cn.net.braleno.itv.service.PushService;
import cn.net.braleno.itv.utils.NotificationUtils;

public class TVProgramAppointmentReceiver extends BroadcastReceiver
{
  private AppointmentDao appointmentStore;

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    this.appointmentStore = new AppointmentDao(paramContext);
    if ("itv.receiver.action.APPOINTMENT_RECEIVED".equals(str))
    {
      Bundle localBundle = paramIntent.getExtras();
      int i = localBundle.getInt("channelId");
      String str1 = localBundle.getString("channelName");
      String str2 = localBundle.getString("programName");
      String str3 = localBundle.getString("playTime");
      this.appointmentStore.deleteAppointment(i, str2, str3);
      NotificationUtils.notifyAppointment(paramContext, str1, str2);
      paramContext.sendBroadcast(new Intent("itv.receiver.action.PROGRAM_APPOINTMENT_RECEIVED"));
      return;
    }
    this.appointmentStore.restoreAlarms();
    if (Intent.ACTION_BOOT_COMPLETED.equals(str))
      PushService.scheduleFetch(paramContext.getApplicationContext());
  }
}
