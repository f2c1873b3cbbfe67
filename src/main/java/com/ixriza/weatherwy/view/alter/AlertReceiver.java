/*
 * Handles the broadcast for the daily diary reminder, whose time is stored in AppSettings as epoch
 * milliseconds, with 0 meaning off. From that time it takes the hour and minute and builds today's
 * trigger at that time with second 10. If the current time is already past that minute, it stops.
 * Otherwise scheduleAlarm either asks AlarmScheduler for another refresh, until the current hour
 * and minute match the target, or posts a notification that opens ClassicsEditActivity.
 * NotificationUtils is created lazily on first use and kept for this receiver instance.
 */
package com.ixriza.weatherwy.view.alter;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;

import java.util.Calendar;
import java.util.Random;

import app.util.AppSettings;
import app.util.TimeUtils;
import app.alarm.AlarmScheduler;

public class AlertReceiver extends BroadcastReceiver {

    private NotificationUtils notificationUtils;

    /**
     * True only when the given time's hour and minute both equal the current ones from TimeUtils;
     * the absolute difference of zero is plain equality.
     */
    private static boolean isAlarmTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int currentHour = TimeUtils.currentHour();
        int currentMinute = TimeUtils.currentMinute();
        boolean b = (hour == currentHour) && (Math.abs(currentMinute - minute) == 0);
        return b;
    }

    // Compares the current time of day with the target; the timestamp is not used
    private boolean isTimeReached(long timestamp, int targetHour, int targetMinute) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // For a target of 8:30: at 7:59 and at 8:30 the result is false, and from 8:31 on it is
        // true, so the trigger minute itself still counts as not reached.
        if (currentHour < targetHour) {
            return false;
        }
        if (currentHour > targetHour) {
            return true;
        }
        return currentMinute > targetMinute;
    }

    private void scheduleAlarm(Context context, long triggerTime) {
        if (!isAlarmTime(triggerTime)) {
            // The wait is the time until the trigger; when it is zero or negative, one hour is
            // added. For example, 90 s ahead schedules 90000 ms, and 5 s late schedules 3595000
            // ms.
            long delay = triggerTime - System.currentTimeMillis();
            AlarmScheduler.scheduleRefresh(context, (int) Math.abs(delay <= 0 ? (delay + DateUtils.HOUR_IN_MILLIS) : delay));
            return;
        }
        Intent intent = new Intent(context, ClassicsEditActivity.class);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A random request code gives each notification its own PendingIntent instead of
            // updating an earlier one.
            pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Posts the fixed reminder title and text, and a tap opens the edit screen.
        notificationUtils.showNotification("写日记时间到了～", "又到了每天写日记的时间，赶紧来写一篇吧", pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long autoSyncTime = AppSettings.getInstance().getAutoSyncTime();
        // A stored value of 0 means no reminder is configured, so nothing is scheduled.
        if (autoSyncTime == 0) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(autoSyncTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The seconds only change this calendar, which is never read afterwards.
        calendar.set(Calendar.SECOND, 2);

        // Today's date with the stored hour and minute and second 10; the milliseconds keep their
        // current value.
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.set(Calendar.HOUR_OF_DAY, hour);
        targetCalendar.set(Calendar.MINUTE, minute);
        targetCalendar.set(Calendar.SECOND, 10);

        long triggerTime = targetCalendar.getTimeInMillis();
        // Once that minute has passed today, the receiver neither notifies nor reschedules.
        if (isTimeReached(triggerTime, hour, minute)) {
            return;
        }
        if (notificationUtils == null) {
            notificationUtils = new NotificationUtils(context);
        }
        scheduleAlarm(context, triggerTime);
    }

}
