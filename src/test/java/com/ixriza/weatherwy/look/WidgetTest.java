package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.desktop.config.AppWidgetListConfigActivity;
import com.ixriza.weatherwy.view.desktop.list.DayListService;
import com.ixriza.weatherwy.view.desktop.list.DayListWidgetProvider;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.AppDatabase;
import stubserver.ApiServer;

/** Job 60: the diary-list home-screen widget, placed and configured as the launcher does, listing the user's diaries. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Look.start();
        // The app makes its tables on a worker thread at process start (DataSyncer); a write before that is dropped.
        assertTrue(Look.until(() -> AppDatabase.getInstance().tableExists("DesktopWidget")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Writes a diary in the classic editor, the editor page reporting its content through the app's script bridge. */
    private static void writeDiary(Context context, String title) {
        ClassicsEditActivity editor = Robolectric.buildActivity(ClassicsEditActivity.class,
                new Intent(context, ClassicsEditActivity.class).putExtra("diaryType", 0)).setup().get();
        ((MEditorWebView) editor.findViewById(R.id.web_view)).getInterface()
                .onSave(true, false, false, title, "<p>" + title + "</p>", title, title, "");
        assertTrue(Look.until(editor::isFinishing));
    }

    /** The title text of a row the widget list shows. */
    private static String rowTitle(Context context, RemoteViewsService.RemoteViewsFactory factory, int position) {
        return ((TextView) factory.getViewAt(position).apply(context, new FrameLayout(context))
                .findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void configuredWidgetListsTheUsersDiariesNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        long uid = Look.signIn(server, "13800138060", "secret12"); // the config screen sends a signed-out user to the login
        assertEquals(uid, app.util.AppSettings.getInstance().getUser().getUid());
        writeDiary(context, "Rain all day");
        writeDiary(context, "Sun at last");

        // The launcher binds a widget id to the provider, then starts the configure activity with it.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        int widgetId = 7;
        manager.bindAppWidgetIdIfAllowed(widgetId, new ComponentName(context, DayListWidgetProvider.class));
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(context, AppWidgetListConfigActivity.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        AppWidgetListConfigActivity config = Robolectric.buildActivity(AppWidgetListConfigActivity.class, configure).setup().get();
        Look.click(config, R.id.labelText);
        assertTrue(config.isFinishing());
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // The host then asks the widget's list service for its rows, as the provider's list adapter names it.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(DayListService.class)
                .onGetViewFactory(new Intent(context, DayListService.class).putExtra("widgetId", widgetId));
        factory.onCreate();
        factory.onDataSetChanged();
        // (Within one JVM the app's database outlives a test, so earlier diaries of the same uid may follow.)
        assertTrue(factory.getCount() >= 2);
        assertEquals("Sun at last", rowTitle(context, factory, 0));
        assertEquals("Rain all day", rowTitle(context, factory, 1));
    }
}
