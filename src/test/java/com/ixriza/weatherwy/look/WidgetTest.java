/*
 * Drives the diary-list home-screen widget end to end under Robolectric. A stub API server runs
 * for each test, a user signs in, and diaries are written through the classic editor's script
 * bridge. The widget is then bound and configured the way a launcher does it. Its rows are read by
 * asking DayListService for a RemoteViewsFactory and inflating each RemoteViews into a real view.
 * placeWidget has to run before rows and before any header click, because both look the widget up
 * by the same id that the configure screen was given.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.desktop.category.CategoryListActivity;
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
import app.util.AppSettings;
import stubserver.ApiServer;

/** The diary-list home-screen widget, placed and configured as the launcher does, listing the user's diaries. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Stub API server, created in setUp and stopped in tearDown; every sign-in in a test goes to
     * it.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started first, so the sign-in calls in the tests have a server to answer them.
        server = Stage.server();
        // The app makes its tables on a worker thread at process start (DataSyncer); a write before that is dropped.
        assertTrue(Stage.until(() -> AppDatabase.getInstance().tableExists("DesktopWidget")));
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, passed or failed, so each test's server is released
        // before the next one starts.
        server.stop();
    }

    /** Writes a diary in the classic editor, the editor page reporting its content through the app's script bridge. */
    private static void writeDiary(Context context, String title, Category category) {
        // Builds the editor up to the resumed state with diaryType 0 and the given category extra,
        // where null means the diary gets no category.
        ClassicsEditActivity editor = Robolectric.buildActivity(ClassicsEditActivity.class,
                new Intent(context, ClassicsEditActivity.class).putExtra("diaryType", 0).putExtra("category", category)).setup().get();
        ((MEditorWebView) editor.findViewById(R.id.web_view)).getInterface()
                .onSave(true, false, false, title, "<p>" + title + "</p>", title, title, "");
        // The save finishes asynchronously, so the helper polls until the editor is finishing;
        // callers go on to the next write or the widget query only after that.
        assertTrue(Stage.until(editor::isFinishing));
    }

    /** The title text of a row the widget list shows. */
    private static String rowTitle(Context context, RemoteViewsService.RemoteViewsFactory factory, int position) {
        // Inflates the row's RemoteViews into a throwaway FrameLayout parent, as a host would, and
        // reads its tv_title text; position counts from 0 in the order the factory serves rows.
        return ((TextView) factory.getViewAt(position).apply(context, new FrameLayout(context))
                .findViewById(R.id.tv_title)).getText().toString();
    }

    /** The launcher binds a widget id to the provider, then starts the configure activity with it; 保存. */
    private static AppWidgetManager placeWidget(Context context, int widgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Robolectric's manager refuses bindAppWidgetIdIfAllowed unless binding is allowed on its
        // shadow, so the flag is set first.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        manager.bindAppWidgetIdIfAllowed(widgetId, new ComponentName(context, DayListWidgetProvider.class));
        // The configure activity is started with the widget id in EXTRA_APPWIDGET_ID, which is the
        // same way the launcher hands it over.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(context, AppWidgetListConfigActivity.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        AppWidgetListConfigActivity config = Robolectric.buildActivity(AppWidgetListConfigActivity.class, configure).setup().get();
        // labelText is the control the helper's doc calls 保存; clicking it should store the
        // configuration and finish the screen.
        Stage.click(config, R.id.labelText);
        assertTrue(config.isFinishing());
        // The message of this assertion is the latest toast text, so a refused save shows the
        // app's own reason. Android keeps a newly placed widget only when its configure screen
        // returns RESULT_OK.
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The result intent must carry back the same widget id, with -1 standing for a missing
        // extra.
        assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return manager;
    }

    /** The host asks the widget's list service for its rows, as the provider's list adapter names it. */
    private static RemoteViewsService.RemoteViewsFactory rows(Context context, int widgetId) {
        // setupService creates the service. The factory is then requested with a widgetId extra,
        // matching what the provider's list adapter intent names.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(DayListService.class)
                .onGetViewFactory(new Intent(context, DayListService.class).putExtra("widgetId", widgetId));
        // onCreate and then onDataSetChanged is the order a host uses; getCount and getViewAt are
        // only read after both calls.
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    @Test
    public void configuredWidgetListsTheUsersDiariesNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // The two diaries are written oldest first, so the newest-first order shows up as a
        // reversal in the rows.
        long uid = Stage.signIn(server, "13800138060", "secret12").getUid(); // the config screen sends a signed-out user to the login
        // Checks that the signed-in user is the current one before anything is written, so the
        // diaries are stored under this uid.
        assertEquals(uid, AppSettings.getInstance().getUser().getUid());
        writeDiary(context, "Rain all day", null);
        writeDiary(context, "Sun at last", null);

        // Widget id 7; the other test uses 8, so the two widgets stay apart in the shared manager.
        AppWidgetManager manager = placeWidget(context, 7);
        // The save's refresh broadcast made the provider put its list views on the widget.
        assertTrue(shadowOf(manager).getViewFor(7).findViewById(R.id.widget_list) instanceof android.widget.ListView);

        RemoteViewsService.RemoteViewsFactory factory = rows(context, 7);
        // (Within one JVM the app's database outlives a test, so earlier diaries of the same uid may follow.)
        assertTrue(factory.getCount() >= 2);
        // "Sun at last", written second, has to head the list; older diaries of the same uid can
        // only come after these two.
        assertEquals("Sun at last", rowTitle(context, factory, 0));
        assertEquals("Rain all day", rowTitle(context, factory, 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoryPickedFromTheWidgetHeaderLimitsItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        long uid = Stage.signIn(server, "13800138061", "secret12").getUid();
        Category trips = new Category();
        trips.setUid(uid);
        trips.setName("Trips");
        // The nanoTime suffix gives a local id that differs on every run, since the database
        // outlives a test within one JVM.
        trips.setLocalId("c-trips-" + System.nanoTime());
        // Stored straight into the database so that it exists before the editor is handed it.
        AppDatabase.getInstance().insert(trips);
        // "Beach" goes under Trips and "Office" gets no category, so a filter on Trips should
        // leave only "Beach".
        writeDiary(context, "Beach", trips);
        writeDiary(context, "Office", null);
        AppWidgetManager manager = placeWidget(context, 8);

        // The header of the placed widget opens the category picker; Trips is picked there.
        shadowOf((android.app.Application) context).clearNextStartedActivities();
        shadowOf(manager).getViewFor(8).findViewById(R.id.widget_category).performClick();
        // The started-activity queue was cleared just before the click, so this is the intent that
        // the header's click started.
        Intent picker = shadowOf((android.app.Application) context).getNextStartedActivity();
        // The picker is built from that exact intent, so whatever extras the widget put on it
        // reach the activity.
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class, picker).setup().get();
        RecyclerView list = categories.findViewById(R.id.recyclerView);
        assertTrue(Stage.until(() -> list.getAdapter().getItemCount() >= 2)); // 全部 and the user's categories
        // An unchecked cast to the app's adapter type, which is why the test suppresses unchecked
        // warnings.
        java.util.List<Category> shown = ((BaseRecyclerAdapter<Category>) list.getAdapter()).getDataList();
        int row = 0;
        // If Trips is not listed, get throws IndexOutOfBoundsException and the test fails.
        while (!"Trips".equals(shown.get(row).getName())) {
            row++;
        }
        // The list has no window here, so it is measured and laid out by hand at 1080 by 1600.
        // After scrollToPosition a second layout is needed before findViewHolderForAdapterPosition
        // finds the row's holder instead of returning null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        list.scrollToPosition(row);
        list.layout(0, 0, 1080, 1600);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Picking a category finishes the picker.
        assertTrue(categories.isFinishing());

        RemoteViewsService.RemoteViewsFactory factory = rows(context, 8);
        // Trips has a fresh local id, so "Beach" is its only diary even when earlier runs left
        // rows in the database.
        assertEquals(1, factory.getCount());
        assertEquals("Beach", rowTitle(context, factory, 0));
        // The widget header now shows the picked category's name.
        assertEquals("Trips", ((TextView) shadowOf(manager).getViewFor(8).findViewById(R.id.widget_category)).getText().toString());
    }
}
