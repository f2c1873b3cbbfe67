/*
 * Schedules a single wake-up broadcast that fires after a delay, gated by the auto-sync setting
 * from AppSettings. The AlarmManager is looked up once and cached in a static field. Each call
 * cancels the pending broadcast before setting a new one, so at most one refresh from this class
 * is pending at a time.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.AppSettings;

/**
 * Alert Scheduler.
 */
public final class AlarmScheduler {

    /**
     * Cached by the first call that gets a non-null service and shared by every later call.
     */
    private static AlarmManager alarmManager;

    /**
     * Schedules a one-shot refresh broadcast after the given delay in milliseconds.
     */
    @SuppressLint("ScheduleExactAlarm")
    public static void scheduleRefresh(Context context, int refreshTime) {
        // A non-positive auto-sync time turns scheduling off entirely.
        long cTime = AppSettings.getInstance().getAutoSyncTime();
        if (cTime <= 0) {
            return;
        }
        // Delays of 1000 ms or less are ignored: 1000 returns here, while 1001 fires at the
        // current wall-clock time plus 1001 ms.
        if (refreshTime <= 1000) {
            return;
        }
        try {
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            if (alarmManager == null) {
                return;
            }

            Intent intent2 = new Intent();
            intent2.setAction("AlertReceiver_BROADCAST_REFRESH");
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same
            // PendingIntent, which is what lets the cancel below remove the previous alarm. API 31
            // and later require an explicit mutability flag.
            PendingIntent am;
            if (android.os.Build.VERSION.SDK_INT >= 31) {
                am = PendingIntent.getBroadcast(context, 0, intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                am = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(am);
            if (Build.VERSION.SDK_INT < 26) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + refreshTime, am);
                return;
            }
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + refreshTime, am);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + refreshTime, am), am);
        } catch (Exception e) {
            // Any failure is only printed, so the caller gets no signal that nothing was
            // scheduled.
            e.printStackTrace();
        }
    }
}
