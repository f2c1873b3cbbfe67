package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViewsService;


import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.desktop.config.AppWidgetListConfigActivity;
import com.ixriza.weatherwy.view.desktop.list.DayListService;
import com.ixriza.weatherwy.view.desktop.list.DayListWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.AppDatabase;
import app.util.AppSettings;

/** Job 60: the diary-list home-screen widget, placed and configured as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void configuredWidgetListsTheUsersDiaries() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUid(42L);
        user.setRole(0);
        AppSettings.getInstance().setUser(user);
        Diary diary = new Diary();
        diary.setUid(42L);
        diary.setTitle("Rain all day");
        diary.setContent("Rain all day");
        diary.setSummary("Rain all day");
        diary.setShowAt(1_700_000_000_000L);
        diary.setCreateAt(1_700_000_000_000L);
        diary.setUpdateAt(1_700_000_000_000L);
        diary.setLocalId("d1");
        AppDatabase.getInstance().insert(diary);

        // The launcher binds a widget id to the provider, then starts the configure activity with it.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        int widgetId = 7;
        manager.bindAppWidgetIdIfAllowed(widgetId, new ComponentName(context, DayListWidgetProvider.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(context, AppWidgetListConfigActivity.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<AppWidgetListConfigActivity> controller =
                Robolectric.buildActivity(AppWidgetListConfigActivity.class, intent).setup();
        AppWidgetListConfigActivity activity = controller.get();
        activity.findViewById(com.ixriza.weatherwy.R.id.labelText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // The widget's list service then serves one row per diary of the user.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(DayListService.class)
                .onGetViewFactory(new Intent().putExtra("widgetId", widgetId));
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        assertNotNull(factory.getViewAt(0));
    }
}
