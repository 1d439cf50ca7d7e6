/*
 * Keeps TV program appointments in the t_program_appointment table and pairs each row with an
 * AlarmManager alarm that broadcasts to TVProgramAppointmentReceiver. addAppointment inserts a row
 * and sets its alarm inside one database transaction. cancelAlarm deletes the row and cancels the
 * alarm the same way, and restoreAlarms rebuilds alarms from the stored rows. Every alarm and
 * cancel call must build the same Intent: the receiver class, the action, and a category made from
 * channel id, program name and play time. AlarmManager matches PendingIntents by those parts and
 * ignores the extras.
 */
package cn.net.braleno.itv.db.appointment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import cn.net.braleno.itv.domain.Channel;
import cn.net.braleno.itv.domain.TvProgram;
import cn.net.braleno.itv.receiver.TVProgramAppointmentReceiver;
import cn.net.braleno.itv.utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stores TV program appointments and schedules their reminder alarms.
 */
public final class AppointmentDao extends BaseDao {
    /**
     * Obtained once in the constructor; every alarm this class sets or cancels goes through it.
     */
    private AlarmManager alarmManager = null;
    /**
     * Used as the context of every Intent and PendingIntent built for the alarms.
     */
    private Context context = null;
    
    public AppointmentDao(Context context) {
        super(context);
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
    
    /**
     * @return ArrayList TvProgram
     */
    public final ArrayList listAll() {
        ArrayList list = new ArrayList();
        // Rows are ordered by channel id, then by the play time string, so play times sort as
        // text; each row becomes a TvProgram whose Channel holds only id and name.
        Cursor cursor = this.database.rawQuery("select channel_id,channel_name,program_name,program_playtime from t_program_appointment order by channel_id asc,program_playtime asc", null);
        while (cursor.moveToNext()) {
            // Column indexes follow the select list: 0 channel_id, 1 channel_name, 2 program_name,
            // 3 program_playtime.
            TvProgram program = new TvProgram(new Channel(cursor.getInt(0), cursor.getString(1)), cursor.getString(2), cursor.getString(3));
            list.add(program);
        }
        cursor.close();
        return list;
    }
    
    /**
     * @return ArrayList TvProgram of the given channel
     */
    public final ArrayList listByChannel(int channelID) {
        ArrayList list = new ArrayList();
        // Unlike listAll there is no order by, so rows come in whatever order the database
        // returns; a channel with no rows yields an empty list.
        Cursor cursor = this.database.rawQuery("select channel_id,channel_name,program_name,program_playtime from t_program_appointment where channel_id=?", new String[] {
            String.valueOf(channelID)
        });
        while (cursor.moveToNext()) {
            TvProgram program = new TvProgram(new Channel(cursor.getInt(0), cursor.getString(1)), cursor.getString(2), cursor.getString(3));
            list.add(program);
        }
        cursor.close();
        return list;
    }
    
    /**
     * Removes only the row matching all three values and does not touch AlarmManager; cancelAlarm
     * does both.
     */
    public final void deleteAppointment(int channelId, String programName, String playTime) {
        this.database.execSQL("delete from t_program_appointment where channel_id=? and program_name=? and program_playtime=?", new Object[] {
                Integer.valueOf(channelId), programName, playTime
        });
    }
    
    /**
     * Deletes the appointment and cancels its alarm.
     */
    public final void cancelAlarm(TvProgram program) {
        // The delete runs in a transaction that is committed only after the alarm cancel returns
        // normally; if anything throws, endTransaction in the finally block rolls the delete back.
        this.database.beginTransaction();
        try {
            String sql = "delete from t_program_appointment where channel_id=? and program_name=? and program_playtime=?";
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(program.channel.id);
            args[1] = program.name;
            args[2] = program.playTime;
            this.database.execSQL(sql, args);
            Intent intent = new Intent(this.context, TVProgramAppointmentReceiver.class);
            // For channel 12, name "News" and play time "20:00" the category is "12_News_20:00".
            // Intent matching looks at action, component and categories, not extras, so this
            // Intent without extras still matches the one set in addAppointment.
            intent.addCategory(program.channel.id + "_" + program.name + "_" + program.playTime);
            intent.setAction("itv.receiver.action.APPOINTMENT_RECEIVED");
            // Request code 0 and flags 0 mirror the calls that set the alarm, so an equal Intent
            // yields a PendingIntent that cancel removes; cancelling when no alarm is set does
            // nothing.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
            this.alarmManager.cancel(pendingIntent);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Stores the appointment and sets an alarm that fires after the given delay in milliseconds.
     */
    public final void addAppointment(TvProgram program, long delayMillis) {
        this.database.beginTransaction();
        try {
            // The insert comes first, so a failing insert throws before any alarm is set.
            this.database.execSQL("insert into t_program_appointment(channel_id,channel_name,program_name,program_playtime) values(?,?,?,?)", new Object[] {
                    Integer.valueOf(program.channel.id), program.channel.name, program.name, program.playTime
            });
            Intent intent = new Intent(this.context, TVProgramAppointmentReceiver.class);
            Bundle bundle = new Bundle();
            bundle.putInt("channelId", program.channel.id);
            bundle.putString("channelName", program.channel.name);
            bundle.putString("programName", program.name);
            bundle.putString("playTime", program.playTime);
            // Same category scheme as cancelAlarm; it makes each appointment's PendingIntent
            // distinct, so alarms for different programs don't replace one another.
            intent.addCategory(program.channel.id + "_" + program.name + "_" + program.playTime);
            intent.setAction("itv.receiver.action.APPOINTMENT_RECEIVED");
            // The extras carry the program to the receiver; they take no part in matching, and
            // with flags 0 an already existing matching PendingIntent keeps its earlier extras.
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
            // delayMillis counts from now on the wall clock, and RTC_WAKEUP fires at that absolute
            // time and wakes the device; e.g. a delay of 3,000,000 fires 50 minutes after the
            // call. Setting an alarm for a matching PendingIntent replaces the earlier one.
            long triggerAt = System.currentTimeMillis() + delayMillis;
            this.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
    
    /**
     * Re-registers an alarm ten minutes before each stored appointment; past ones are removed.
     */
    public final void restoreAlarms() {
        // Iterates a list read up front, so deletes made by cancelAlarm inside the loop don't
        // disturb the iteration.
        ArrayList list = listAll();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            TvProgram program = (TvProgram) iterator.next();
            // playTime is trimmed before DateUtils parses it into an absolute time in
            // milliseconds.
            long playTimeMillis = DateUtils.parse(program.playTime.trim()).getTime();
            long now = System.currentTimeMillis();
            // remaining is the time left until ten minutes (600000 ms) before the program. E.g.
            // play time 20:00 at 19:00 gives 3,600,000 - 600,000 = 3,000,000 ms; at 19:55 it is
            // -300,000, so the row is deleted and its alarm cancelled instead of rescheduled.
            long remaining = playTimeMillis - now - 600000L;
            if (remaining <= 0L) {
                cancelAlarm(program);
            } else {
                Intent intent = new Intent(this.context, TVProgramAppointmentReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", program.channel.id);
                bundle.putString("channelName", program.channel.name);
                bundle.putString("programName", program.name);
                bundle.putString("playTime", program.playTime);
                intent.addCategory(program.channel.id + "_" + program.name + "_" + program.playTime);
                intent.setAction("itv.receiver.action.APPOINTMENT_RECEIVED");
                intent.putExtras(bundle);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
                // Adding the current time back lands about ten minutes before play time; the clock
                // is read again here, so the result can be later than now by the time the loop has
                // run.
                long triggerAt = remaining + System.currentTimeMillis();
                // Unlike addAppointment this step uses no transaction and leaves the table as it
                // is; a matching alarm that is already set gets replaced.
                this.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
            }
        }
    }
    
    public final long count() {
        long count = 0L;
        // count(*) returns a single row; the else branch keeps 0 if the cursor has none.
        Cursor cursor = this.database.rawQuery("select count(*) from t_program_appointment", null);
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        } else {
            count = 0L;
        }
        cursor.close();
        return count;
    }
}
