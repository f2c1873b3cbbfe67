/*
 * Drives the settings screen against a stub API server started before each test. After each test
 * it waits for background I/O before stopping the server. open() builds the screen and idles the
 * main looper so its initial state is shown. The tests cover the backup row when signed out, in
 * offline mode and after leaving it, and the tree-hole switch. They also cover the daily reminder:
 * from the time-picker dialog through the scheduled alarm and its broadcast to the notification
 * that opens the diary editor, plus the permission prompt shown when notifications are blocked.
 */
package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.setting.SettingActivity;
import com.ixriza.weatherwy.widget.picker.TimePickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.util.AppSettings;
import stubserver.ApiServer;

/** The settings hub, offline mode and backup refusals, the tree hole, the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        Stage.awaitNoIoRunning();
        server.stop();
    }

    private static SettingActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void offlineModeRefusesBackupAndSignedOutBackupAsksToLogIn() {
        SettingActivity signedOut = open();
        Stage.click(signedOut, R.id.linear_about); // 备份
        assertEquals("未登录", Stage.dialogTitle());
        // The row with raw id id_02e1 is the tree-hole switch, hidden while signed out.
        assertEquals(View.GONE, signedOut.findViewById(R.id.id_02e1).getVisibility()); // tree hole only for signed-in users

        Stage.signIn(server, "13800138001", "secret12");
        // A new screen is built after sign-in, because the first one keeps its signed-out state.
        SettingActivity settings = open();
        // Waits for the image count to read 0/0 so the screen has finished loading; the result of
        // until is not asserted, so a timeout here does not fail the test.
        Stage.until(() -> "0/0".contentEquals(((TextView) settings.findViewById(R.id.text_image_count)).getText()));
        Stage.click(settings, R.id.linear_pwd); // 离线日记模式
        assertEquals("开启离线日记模式", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        // Turning offline mode on needs confirmation and sets the image-only-load flag.
        assertTrue(AppSettings.getInstance().isImageOnlyLoad());
        Stage.click(settings, R.id.linear_about);
        assertEquals("当前处于离线日记模式，数据未备份", ShadowToast.getTextOfLatestToast());

        Stage.click(settings, R.id.linear_pwd); // off at once, no dialog
        assertFalse(AppSettings.getInstance().isImageOnlyLoad());
        Stage.click(settings, R.id.linear_about);
        // With offline mode off and no images (0/0), backup reports that everything is backed up.
        assertEquals("所有图片已经备份", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void treeHoleSwitchSavesAndRelaunches() {
        Stage.signIn(server, "13800138002", "secret12");
        SettingActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.id_02e1).getVisibility());
        Stage.click(settings, R.id.id_02e1);
        assertEquals("开启树洞", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        assertTrue(AppSettings.getInstance().isTreeHoleEnabled());
        // Confirming the switch saves it and finishes this screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void reminderSchedulesAlarmWhoseBroadcastPostsNotificationOpeningEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Enabling notifications with a default importance makes the tap open the reminder dialog
        // instead of the permission prompt that the last test meets.
        shadowOf(manager).setNotificationsEnabled(true);
        shadowOf(manager).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        SettingActivity settings = open();
        Stage.click(settings, R.id.linear_accounts); // 写日记提醒
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This uses wall-clock time, 60,000 ms to a minute: the loop waits while more than 50 s of
        // the minute have passed, for example sleeping from 12:34:55 until 12:35:00, so at least
        // 10 s remain.
        while (System.currentTimeMillis() % 60_000 > 50_000) {
            Thread.sleep(200); // the receiver posts only within the chosen minute: keep clear of its end
        }
        // The time is read after the wait, so the chosen hour and minute are the minute the
        // broadcast is sent in.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // The toggle turns the reminder on before the time is picked.
        dialog.findViewById(R.id.toggleLayout).performClick();
        ((TimePickerView) dialog.findViewById(R.id.timePicker)).setSelectedTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getAutoSyncTime holds the reminder time, and it is non-zero once a reminder is set.
        assertTrue(AppSettings.getInstance().getAutoSyncTime() > 0);
        // The label shows zero-padded 24-hour time, for example 9:05 becomes "09:05".
        assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                ((TextView) settings.findViewById(R.id.text_alert_time)).getText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm reads the alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals("AlertReceiver_BROADCAST_REFRESH", shadowOf(alarm.operation).getSavedIntent().getAction());

        // send() delivers the broadcast at once, without waiting for the alarm time; idling then
        // runs the receiver on the main looper.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder is posted with notification id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals("写日记时间到了～", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the diary editor.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ClassicsEditActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void reminderAsksForNotificationPermissionThenTurnedOffClearsTime() {
        SettingActivity settings = open();
        Stage.click(settings, R.id.linear_accounts); // notifications off: the app sends the user to the system settings
        assertEquals("请求通知栏权限", Stage.dialogTitle());
        Stage.clickInDialog(R.id.confirm_button);
        // Confirming the prompt opens the system's notification settings for the app.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // Raising the importance lets the next tap reach the reminder dialog.
        shadowOf(manager).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        Stage.click(settings, R.id.linear_accounts);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick(); // toggle left off
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with the toggle off stores 0 and empties the time label.
        assertEquals(0L, AppSettings.getInstance().getAutoSyncTime());
        assertEquals("", ((TextView) settings.findViewById(R.id.text_alert_time)).getText().toString());
    }
}
