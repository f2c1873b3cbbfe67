/*
 * Acts as the app widget provider for the day list. Every refresh path builds a DayRemoteListView
 * for a widget id, binds it, pushes it to AppWidgetManager, and then calls notifyDataChanged, in
 * that order. onDeleted removes the stored DesktopWidget rows for the deleted ids, and onUpdate
 * also schedules an alarm refresh through AlarmScheduler. In onReceive, the custom list-update
 * action refreshes only the widget named in the intent extra, while any other broadcast refreshes
 * every placed instance of this provider.
 */
package com.ixriza.weatherwy.view.desktop.list;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixriza.weatherwy.view.desktop.DesktopWidget;
import com.ixriza.weatherwy.view.desktop.base.BaseWidgetProvider;

import app.alarm.AlarmScheduler;

import app.data.AppDatabase;

public class DayListWidgetProvider extends BaseWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            // Deletes every stored settings row whose wid matches, so a reused id does not pick up
            // stale settings.
            AppDatabase.getInstance().deleteByClass(DesktopWidget.class, "wid=?", String.valueOf(appWidgetId));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            DayRemoteListView remoteViews = new DayRemoteListView(context);
            remoteViews.bindWidget(appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            remoteViews.notifyDataChanged();
        }
        // Scheduled once per update batch, not once per widget.
        AlarmScheduler.scheduleRefresh(context, 10000);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The action match ignores case.
        if (null != intent && "com_ixriza_weatherwy_list_update".equalsIgnoreCase(intent.getAction())) {
            int widgetId = intent.getIntExtra("widgetId", 0);
            // A missing extra defaults to 0, which is treated as "no target", and the broadcast is
            // dropped.
            if (widgetId == 0) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            DayRemoteListView remoteViews = new DayRemoteListView(context);
            remoteViews.bindWidget(widgetId);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
            remoteViews.notifyDataChanged();
        } else {
            // Every other action, including ones the superclass already handled, rebuilds all
            // instances of this provider.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, DayListWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
            // Returns early when no widget of this provider is placed.
            if (null == appWidgetIds || appWidgetIds.length == 0) {
                return;
            }
            for (int appWidgetId : appWidgetIds) {
                DayRemoteListView remoteViews = new DayRemoteListView(context);
                remoteViews.bindWidget(appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                remoteViews.notifyDataChanged();
            }
        }
    }
}
