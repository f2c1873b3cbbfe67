package refresher;

import android.content.Context;
import android.content.Intent;

import com.ixriza.weatherwy.view.desktop.list.DayListWidgetProvider;

/**
 * Tells the day-list desktop widgets that the diaries changed. DayListWidgetProvider rebuilds the
 * one widget named by "widgetId" on "com_ixriza_weatherwy_list_update", and every instance on any
 * other broadcast.
 */
public final class DiaryListRefresher {

    private DiaryListRefresher() {
    }

    /** Rebuilds every day-list widget. */
    public static void refresh(Context context) {
        Intent intent = new Intent(context, DayListWidgetProvider.class);
        intent.setAction("com_ixriza_weatherwy_list_refresh");
        context.sendBroadcast(intent);
    }

    /** Rebuilds the one day-list widget with this id. */
    public static void refresh(Context context, int widgetId) {
        Intent intent = new Intent(context, DayListWidgetProvider.class);
        intent.setAction("com_ixriza_weatherwy_list_update");
        intent.putExtra("widgetId", widgetId);
        context.sendBroadcast(intent);
    }

    public static void notifyChanged(Context context) {
        refresh(context);
    }
}
