package com.ixriza.weatherwy.organise;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;

import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

import app.data.AppDatabase;
import app.util.AppSettings;

/** What the organise tests share (the shared steps are in com.ixriza.weatherwy.Stage): clean tables, rows made as the app makes them, lists. */
final class Organise {
    /**
     * Held between startServer and stopServer so the teardown can stop the server setUp started.
     */
    private static ApiServer server;

    private Organise() {
    }

    /** The app's API on the loopback stand-in, and empty tables: the app keeps its database open from one test to the next. */
    static ApiServer startServer() {
        server = Stage.server();
        for (Class<?> table : new Class<?>[]{Diary.class, Category.class, com.ixriza.weatherwy.bean.Label.class,
                com.ixriza.weatherwy.bean.MediaRes.class}) {
            AppDatabase.getInstance().clearTableFor(table);
        }
        // Each test starts signed out and signs in or sets its own user.
        AppSettings.getInstance().clearUser();
        return server;
    }

    static void stopServer() {
        // also lets posted work run, such as ButterKnife's re-enabling of clicks, which the next test would otherwise miss
        Stage.awaitNoSyncRunning();
        // Stopping twice, or after a start that never set the server, does nothing.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    static Category category(long uid, String name, long sort) {
        Category category = new Category();
        // Id and local id both come from sort, so categories in one test need distinct sorts.
        category.setId(sort);
        category.setName(name);
        category.setUid(uid);
        category.setSort(sort);
        category.setLocalId("c" + sort);
        AppDatabase.getInstance().insert(category);
        return category;
    }

    static Diary diary(long uid, String title, String content, long showAt, Category category) {
        Diary diary = new Diary();
        diary.setUid(uid);
        diary.setTitle(title);
        diary.setContent(content);
        diary.setSummary(content);
        diary.setShowAt(showAt);
        // Create, update and sort times all equal showAt, so every ordering the app uses follows
        // showAt.
        diary.setCreateAt(showAt);
        diary.setUpdateAt(showAt);
        diary.setSort(showAt);
        // The local id comes from showAt, for example 1_700_000_000_000 gives "d1700000000000".
        // Diaries in one test therefore need distinct showAt, since tests find rows by this id.
        diary.setLocalId("d" + showAt);
        // With no category, the diary has neither a server nor a local category id, which is how
        // 默认 finds it.
        if (category != null) {
            diary.setCategoryId(category.getId());
            diary.setLocalCategoryId(category.getLocalId());
        }
        AppDatabase.getInstance().insert(diary);
        return diary;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Lays the list out on a phone-wide screen and gives the row at the adapter position. */
    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // Only rows laid out have a holder, and the unbounded height lays out all of them.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tapRow(RecyclerView rv, int position) {
        row(rv, position).performClick();
    }

    /** Picks an entry of the app's SelectDialog (the long-press menus). */
    static void choose(int index) {
        tapRow(latestDialog().findViewById(com.ixriza.weatherwy.R.id.recycler), index);
    }

    /** Picks the named category in the category list dialog that is showing (CategoryListDialog). */
    static void pickCategory(String name) {
        RecyclerView categories = latestDialog().findViewById(com.ixriza.weatherwy.R.id.recycler_view);
        // The dialog loads its categories after it shows, so the search waits for them.
        Stage.await(() -> categories.getAdapter().getItemCount() > 0);
        com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?> picks = (com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) categories.getAdapter();
        for (int i = 0; i < picks.getItemCount(); i++) {
            if (name.equals(((Category) picks.getItem(i)).getName())) {
                tapRow(categories, i);
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /**
     * Drags the row at from onto the row at to and lets go, through the list's own ItemTouchHelper callback: its
     * onMove for the step, its clearView for the release (where the screens save the order).
     */
    static void drag(RecyclerView rv, int from, int to) {
        ItemTouchHelper.Callback callback = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                try {
                    // ItemTouchHelper keeps its callback in a private field, so the field is read
                    // directly.
                    java.lang.reflect.Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                    f.setAccessible(true);
                    callback = (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        RecyclerView.ViewHolder dragged = rv.findViewHolderForAdapterPosition(from);
        // onMove stands for the drag step and clearView for the release. No touch events are sent.
        callback.onMove(rv, dragged, rv.findViewHolderForAdapterPosition(to));
        callback.clearView(rv, dragged);
    }
}
