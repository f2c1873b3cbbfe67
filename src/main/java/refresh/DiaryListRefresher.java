package refresh;

import android.content.Context;
import android.content.Intent;

import com.ixriza.weatherwy.view.desktop.list.DayListWidgetProvider;

/**
 * Tells the desktop diary-list widgets to reload their rows after diaries changed: a plain
 * broadcast to DayListWidgetProvider rebuilds every widget, one carrying a widget id rebuilds
 * only that one.
 */
public final class DiaryListRefresher {

    private DiaryListRefresher() {
    }

    /** Rebuilds every day-list widget. */
    public static void refresh(Context context) {
        // Explicit component: only DayListWidgetProvider receives this broadcast, and with no
        // action it asks for every widget to be rebuilt.
        Intent intent = new Intent(context, DayListWidgetProvider.class);
        context.sendBroadcast(intent);
    }

    /** Rebuilds the one day-list widget with this id. */
    public static void refresh(Context context, int widgetId) {
        Intent intent = new Intent(context, DayListWidgetProvider.class);
        // The action and the "widgetId" extra together mark a one-widget rebuild.
        intent.setAction("com_ixriza_weatherwy_list_update");
        intent.putExtra("widgetId", widgetId);
        context.sendBroadcast(intent);
    }

    /**
     * Same as refresh(context): every widget is rebuilt.
     */
    public static void notifyChanged(Context context) {
        refresh(context);
    }
}
