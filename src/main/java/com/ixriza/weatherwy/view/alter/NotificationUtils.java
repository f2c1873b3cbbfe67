/*
 * Wraps a Context to check whether notifications are allowed, to open the system settings page and
 * to post the reminder notification. On Android O and later, showNotification creates the
 * "weather_dairy" channel before each post and builds the notification against that channel id.
 * Older versions use the compat builder instead. Both paths post under id 1, so a new reminder
 * replaces the one already shown. The NotificationManager is fetched lazily and cached.
 */
package com.ixriza.weatherwy.view.alter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.ToastUtils;

import com.ixriza.weatherwy.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Filled on first use by getNotificationManager and reused after that.
     */
    private NotificationManager notificationManager;

    public NotificationUtils(Context base) { super(base); }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        }
        return notificationManager;
    }

    /**
     * On O and later, notifications count as enabled when the app-level importance is not
     * IMPORTANCE_NONE; before O, the compat areNotificationsEnabled check decides.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat compat = NotificationManagerCompat.from(context);
            return (compat.getImportance() != NotificationManagerCompat.IMPORTANCE_NONE);
        } else {
            NotificationManagerCompat compat = NotificationManagerCompat.from(context);
            return compat.areNotificationsEnabled();
        }
    }

    public static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets the settings screen start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                context.startActivity(intent);
            } else {
                // Before O, the settings page is reached with a literal action and the package
                // name and uid extras.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // If the settings screen cannot be started, the stack trace is printed and a toast
            // asks the user to enable notifications in the app's permission settings.
            e.printStackTrace();
            ToastUtils.showShort(context, "请到应用权限设置开启通知栏权限");
        }
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the version first, as
     * showNotification does.
     */
    @SuppressLint("NewApi")
    public void createChannel() {
        // The channel id must match the one passed to the Notification.Builder below; the channel
        // uses high importance.
        NotificationChannel channel = new NotificationChannel("weather_dairy",
                "weather_dairy_notification", NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager().createNotificationChannel(channel);
    }

    public void showNotification(String title, String content, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            Notification notification = buildChannelNotification(title, content, pendingIntent).build();
            // Fixed id 1: each post replaces the previous notification.
            getNotificationManager().notify(1, notification);
        } else {
            Notification notification = buildCompatNotification(title, content, pendingIntent).build();
            getNotificationManager().notify(1, notification);
        }
    }

    @SuppressLint("NewApi")
    public Notification.Builder buildChannelNotification(String title, String content,
                                                         PendingIntent pendingIntent) {
        // The vibrate pattern waits 1000 ms, vibrates for 500 ms, then pauses 2000 ms. Auto-cancel
        // removes the notification when it is tapped.
        return new Notification.Builder(getApplicationContext(), "weather_dairy")
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{1000, 500, 2000})
                .setSmallIcon(R.mipmap.app_logo)
                .setAutoCancel(true);
    }

    public NotificationCompat.Builder buildCompatNotification(String title, String content,
                                                              PendingIntent pendingIntent) {
        // The pre-O builder has no channel id and uses minimum priority; the vibrate pattern and
        // icon are the same as on the channel path.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{1000, 500, 2000})
                .setSmallIcon(R.mipmap.app_logo)
                .setAutoCancel(true);
    }

}
