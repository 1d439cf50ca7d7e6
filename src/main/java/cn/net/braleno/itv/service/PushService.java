/*
 * Polls a news endpoint for the newest item since the latest known creation time, posts a
 * notification for it and reschedules itself. Alarms go through AlarmManager with a PendingIntent
 * that starts this service. Each run takes the later time from ItvDynamicDao and ItvInfoStore,
 * fetches at most one item, saves its time to ItvInfoStore and sets the next alarm. The boot path
 * of TVProgramAppointmentReceiver calls scheduleFetch to begin the cycle.
 */
package cn.net.braleno.itv.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.net.braleno.itv.db.appointment.ItvDynamicDao;
import cn.net.braleno.itv.domain.ItvDynamic;
import cn.net.braleno.itv.json.DynamicParser;
import cn.net.braleno.itv.utils.ItvInfoStore;
import cn.net.braleno.itv.utils.NetworkUtils;
import cn.net.braleno.itv.utils.NotificationUtils;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class PushService extends IntentService
{
  private ItvDynamicDao newsStore;
  private ItvInfoStore lastStore;
  private boolean handling = false;

  public PushService()
  {
    super("itvdynamic_push");
  }

  public static void scheduleFetch(Context context)
  {
    // A zero delay sets the alarm for the current time, so it fires at once.
    scheduleFetchDelayed(context, 0);
  }

  private static void scheduleFetchDelayed(Context context, int delayMillis)
  {
    // cancelFetch builds the same PendingIntent, so both methods refer to one alarm, and
    // cancelling it here leaves only the newest time set.
    PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, PushService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.add(Calendar.MILLISECOND, delayMillis);
    // RTC_WAKEUP uses wall clock time and wakes the device when the alarm fires.
    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
  }

  public static void cancelFetch(Context context)
  {
    ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(context, 0, new Intent(context, PushService.class), PendingIntent.FLAG_UPDATE_CURRENT));
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    // The stores exist before onHandleIntent runs and are dropped in onDestroy.
    this.newsStore = new ItvDynamicDao(getApplicationContext());
    this.lastStore = new ItvInfoStore(getApplicationContext());
    super.onCreate();
  }

  public void onDestroy()
  {
    this.newsStore = null;
    this.lastStore = null;
    super.onDestroy();
  }

  protected void onHandleIntent(Intent intent)
  {
    // Skips a run that starts while another one is still in progress.
    if (!this.handling)
    {
      this.handling = true;
      // The request starts from the newest time that either store knows.
      long since = Math.max(this.newsStore.getLatestCreateTime(), this.lastStore.getDynamicCreateTime());
      List dynamics = null;
      try
      {
        HttpGet request = new HttpGet(MessageFormat.format("http://media.example/api/news_get?createtime={0}&num={1}&offset={2}&img={3}", new Object[] { String.valueOf(since), Integer.valueOf(1), Integer.valueOf(0), "0" }));
        HttpResponse response = NetworkUtils.createHttpClient(10000, 10000, 2048).execute(request);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {
          String str = EntityUtils.toString(response.getEntity(), "UTF-8");
          // A body of "0" is treated as no new items and is not parsed.
          if (!"0".equals(str))
            dynamics = DynamicParser.parseDynamics(str);
        }
      }
      catch (Exception e)
      {
        // Network and parse failures are only logged, and the run still reschedules.
        e.printStackTrace();
      }
      if ((dynamics != null) && (!dynamics.isEmpty()))
      {
        // Only the first parsed item is saved and notified.
        this.lastStore.saveDynamicCreateTime(((ItvDynamic)dynamics.get(0)).createTime);
        NotificationUtils.notifyDynamic(getApplicationContext(), (ItvDynamic)dynamics.get(0));
        sendBroadcast(new Intent("android.receiver.itvdynamicaction.CHECKUPDATE"));
      }
      // Poll again in 20 minutes while the network is available
      if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
        scheduleFetchDelayed(getApplicationContext(), 1200000);
      this.handling = false;
    }
  }
}
