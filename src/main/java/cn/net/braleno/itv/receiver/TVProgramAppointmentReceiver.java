/*
 * For a due program appointment, removes the stored entry, posts a notification and rebroadcasts
 * so other components can react. For any other action it restores appointment alarms, and on boot
 * it also starts the push polling schedule.
 */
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

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    this.appointmentStore = new AppointmentDao(context);
    if ("itv.receiver.action.APPOINTMENT_RECEIVED".equals(action))
    {
      Bundle extras = intent.getExtras();
      int channelId = extras.getInt("channelId");
      String channelName = extras.getString("channelName");
      String programName = extras.getString("programName");
      String playTime = extras.getString("playTime");
      // The entry is matched by channel id, program name and play time, so it is removed once it
      // has fired.
      this.appointmentStore.deleteAppointment(channelId, programName, playTime);
      NotificationUtils.notifyAppointment(context, channelName, programName);
      context.sendBroadcast(new Intent("itv.receiver.action.PROGRAM_APPOINTMENT_RECEIVED"));
      return;
    }
    // Reached for every action other than the appointment one, boot included.
    this.appointmentStore.restoreAlarms();
    if (Intent.ACTION_BOOT_COMPLETED.equals(action))
      PushService.scheduleFetch(context.getApplicationContext());
  }
}
