/*
 * Posts two kinds of status-bar notification: a programme reminder built from a channel and
 * programme name, and an iTV dynamic item that opens ItvDynamicDetailActivity with the item
 * attached. Each kind uses a fixed notify id, so a new notification of one kind replaces the one
 * already shown.
 */
package cn.net.braleno.itv.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.net.braleno.itv.R;
import cn.net.braleno.itv.activity.ItvDynamicDetailActivity;
import cn.net.braleno.itv.domain.ItvDynamic;

public final class NotificationUtils
{
  public static int        appointmentNotifyId = 118114;
  public static int        dynamicNotifyId     = 10000;
  public static int        pushNotifyId        = 11888;
  public static int        downloadNotifyId    = 10001;

  public static void notifyAppointment(Context context, String channelName, String programName)
  {
    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    CharSequence tickerText = context.getText(R.string.appointment_notification_title);
    long when = System.currentTimeMillis();
    Intent notificationIntent = new Intent();
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
    Notification notification = new Notification(R.drawable.icon,
        tickerText,
        when);
    // The notification clears itself when tapped; DEFAULT_SOUND is the only default, so no
    // vibration or light defaults are set.
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    notification.defaults = Notification.DEFAULT_SOUND;
    CharSequence contentTitle = context.getText(R.string.appointment_notification_content_title);
    // The text is the channel, two spaces, then the programme: "Channel A" and "Evening News" give
    // "Channel A  Evening News".
    CharSequence contentText = new StringBuilder(channelName).append("  ").append(programName).toString();
    notification.setLatestEventInfo(context,
        contentTitle.toString(),
        contentText,
        contentIntent);

    nm.notify(appointmentNotifyId, notification);
  }

  public static void notifyDynamic(Context context, ItvDynamic dynamic)
  {
    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    long when = System.currentTimeMillis();
    Intent notificationIntent = new Intent(context, ItvDynamicDetailActivity.class);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    notificationIntent.putExtra("itvdynamic", dynamic);
    // The activity receives the item under "itvdynamic" and the flag under "from_push".
    notificationIntent.putExtra("from_push", true);
    // The request code is a string resource id used as a constant; with FLAG_UPDATE_CURRENT a
    // later call replaces the extras of the existing pending intent, so the newest item is the one
    // opened.
    PendingIntent contentIntent = PendingIntent.getActivity(context,
        R.string.itvdynamic_notification_title,
        notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = new Notification(R.drawable.icon,
        context.getText(R.string.itvdynamic_notification_title),
        when);

    // FLAG_ONLY_ALERT_ONCE stops the sound from replaying when this id is updated while the
    // notification is still shown.
    notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
    notification.defaults = Notification.DEFAULT_SOUND;
    String contentText = dynamic.title;
    notification.setLatestEventInfo(context,
        context.getText(R.string.itvdynamic_notification_title).toString(),
        contentText,
        contentIntent);

    nm.notify(dynamicNotifyId, notification);
  }
}
