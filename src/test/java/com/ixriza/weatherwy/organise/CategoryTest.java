/*
 * Drives CategoryActivity against Organise's server, with uid 7 as the local user unless a test
 * clears it. Categories and diaries are seeded through Organise, and the screen is built with
 * Robolectric. Rows, menus and dialogs are tapped through Organise's helpers, and the latest shown
 * dialog is taken to be the one the last tap opened. Results are read back from AppDatabase and
 * AppSettings and awaited, because the database and the list catch up after the tap returns. row
 * and stored find categories by name, so every name within a test is unique.
 */
package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.User;
import com.ixriza.weatherwy.view.category.CategoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.category.CategoryCache;
import app.data.AppDatabase;
import app.util.AppSettings;

/** Categories from Me › 分类 (CategoryActivity). */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() {
        Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    private static RecyclerView list(CategoryActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static void tapRow(CategoryActivity activity, int position) {
        Organise.tapRow(list(activity), position);
    }

    /**
     * Linear search by name; it returns -1 when nothing matches, and every item is cast to
     * Category.
     */
    private static int row(CategoryActivity activity, String name) {
        com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?> adapter = (com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) list(activity).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(((Category) adapter.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static Category stored(String name) {
        // The name goes between single quotes in the where clause, so it must contain none; the
        // result is null when no row matches.
        return AppDatabase.getInstance().queryOne(Category.class, "name='" + name + "'");
    }

    @Test
    public void addRenameAndDeleteMovesDiariesToDefault() {
        Stage.localUser(7, 0);
        Category work = Organise.category(7, "work", 100);
        // The diary sits in "work" so that deleting the category has a diary to move.
        Diary diary = Organise.diary(7, "Mon", "rain", 1_700_000_000_000L, work);
        ActivityController<CategoryActivity> c = Robolectric.buildActivity(CategoryActivity.class).setup();
        CategoryActivity activity = c.get();
        // Only "work" is listed at first.
        await(() -> list(activity).getAdapter().getItemCount() == 1);

        // image_first opens the add dialog.
        activity.findViewById(R.id.image_first).performClick();
        Dialog add = Organise.latestDialog();
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et_name)).setText("travel");
        add.findViewById(R.id.tv_save).performClick();
        await(() -> AppDatabase.getInstance().countWhere(Category.class, "name=?", "travel") == 1);
        // The database row comes first and the list then grows to two.
        await(() -> list(activity).getAdapter().getItemCount() == 2);

        // a second category of the same name is refused
        activity.findViewById(R.id.image_first).performClick();
        Dialog again = Organise.latestDialog();
        ((EditText) again.findViewById(R.id.et_name)).setText("travel");
        again.findViewById(R.id.tv_save).performClick();
        // No count changes, so the test waits a fixed 200 ms before checking that the count is
        // still 1.
        Stage.settle(200);
        assertEquals(1, AppDatabase.getInstance().countWhere(Category.class, "name=?", "travel"));

        // The row order is not assumed; if "work" is missing, tapRow gets -1.
        int workRow = -1;
        for (int i = 0; i < 2; i++) {
            if ("work".equals(((Category) ((com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) list(activity).getAdapter()).getItem(i)).getName())) {
                workRow = i;
            }
        }
        tapRow(activity, workRow);
        Dialog menu = Organise.latestDialog();
        // The row menu's delete opens a confirm dialog.
        menu.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = Organise.latestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        // The diary moves to category 0 rather than being deleted with its category.
        await(() -> AppDatabase.getInstance().queryOne(Diary.class, "duid='" + diary.getLocalId() + "'").getCategoryId() == 0);
        // No "work" row remains with a ds other than 4.
        assertEquals(0, AppDatabase.getInstance().countWhere(Category.class, "name=? and ds<>4", "work"));
        // The diary row itself still exists.
        assertEquals(1, AppDatabase.getInstance().countWhere(Diary.class, "duid=?", diary.getLocalId()));
    }

    @Test
    public void setDefaultAndColumnCount() {
        Stage.localUser(7, 0);
        Category work = Organise.category(7, "work", 100);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        await(() -> list(activity).getAdapter().getItemCount() == 1);
        tapRow(activity, 0);
        // Setting a default needs confirming, after which getDefaultCategoryTime holds the
        // category's id.
        Organise.latestDialog().findViewById(R.id.tv_default).performClick();
        Organise.latestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(work.getId(), AppSettings.getInstance().getDefaultCategoryTime());
        // tapping set-default on the default category removes it
        tapRow(activity, 0);
        // No confirm dialog this time; the default is cleared straight away.
        Organise.latestDialog().findViewById(R.id.tv_default).performClick();
        assertEquals(0L, AppSettings.getInstance().getDefaultCategoryTime());

        int before = AppSettings.getInstance().getCategoryColumn();
        activity.findViewById(R.id.image_four).performClick();
        int after = AppSettings.getInstance().getCategoryColumn();
        // The column count toggles: 2 becomes 3, and any other value becomes 2.
        assertEquals(before == 2 ? 3 : 2, after);
        // The grid's span count follows the saved setting at once.
        assertEquals(after, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
    }

    @Test
    public void tenCategoriesIsTheFreeLimitAndGuestsGetTwo() {
        Stage.localUser(7, 0);
        // Ten categories with sorts 1 to 10 reach the limit.
        for (int i = 1; i <= 10; i++) {
            Organise.category(7, "c" + i, i);
        }
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        await(() -> list(activity).getAdapter().getItemCount() == 10);
        activity.findViewById(R.id.image_first).performClick();
        Dialog nag = Organise.latestDialog();
        assertEquals("开通会员", ((TextView) nag.findViewById(R.id.dialog_title)).getText().toString());
        // The nag dialog has no name field, so no category can be added from it.
        assertFalse(nag.findViewById(R.id.et_name) != null);

        // a guest (uid 0) is sent to log in once two categories stand
        AppSettings.getInstance().clearUser();
        Organise.category(0, "g1", 21);
        Organise.category(0, "g2", 22);
        CategoryActivity guest = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Only the guest's two categories are listed, not uid 7's ten.
        await(() -> list(guest).getAdapter().getItemCount() == 2);
        guest.findViewById(R.id.image_first).performClick();
        Dialog login = Organise.latestDialog();
        assertNotNull(login.findViewById(R.id.dialog_title));
        assertEquals("未登录", ((TextView) login.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void renameRecolourAndMoveItsDiariesToAnother() {
        Stage.localUser(7, 0);
        Category work = Organise.category(7, "work", 100);
        // The move check further on expects 50, the value given here, as the id of "home".
        Organise.category(7, "home", 50);
        Diary diary = Organise.diary(7, "Mon", "rain", 1_700_000_000_000L, work);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        await(() -> list(activity).getAdapter().getItemCount() == 2);

        // ⋯ › edit: a new name and the third colour swatch
        tapRow(activity, row(activity, "work"));
        // tv_move is the menu entry that opens the edit dialog.
        Organise.latestDialog().findViewById(R.id.tv_move).performClick();
        Dialog edit = Organise.latestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("office");
        RecyclerView swatches = edit.findViewById(R.id.rv_color);
        // Index 2 is the third swatch.
        Organise.tapRow(swatches, 2);
        String colour = (String) ((com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) swatches.getAdapter()).getItem(2);
        edit.findViewById(R.id.tv_save).performClick();
        await(() -> stored("office") != null && row(activity, "office") >= 0);
        assertEquals(colour, stored("office").getColor());
        // The rename keeps the same id, so the row is updated in place rather than replaced.
        assertEquals(work.getId(), stored("office").getId());

        // an empty name and the name of another category are refused
        for (String name : new String[]{"  ", "home"}) {
            // Each round starts only once the list shows both categories with "office" among them.
            await(() -> list(activity).getAdapter().getItemCount() == 2 && row(activity, "office") >= 0);
            tapRow(activity, row(activity, "office"));
            Organise.latestDialog().findViewById(R.id.tv_move).performClick();
            Dialog again = Organise.latestDialog();
            ((EditText) again.findViewById(R.id.et_name)).setText(name);
            again.findViewById(R.id.tv_save).performClick();
            Stage.settle(200);
            // A blank name shows a toast and leaves the dialog open, so it is dismissed by hand; a
            // duplicate name shows nothing that is checked here.
            if (name.trim().isEmpty()) {
                assertTrue(org.robolectric.shadows.ShadowToast.showedToast("分类名称不能为空"));
                again.dismiss();
            }
            // Either way "office" still exists under work's original id.
            assertEquals(work.getId(), stored("office").getId());
        }
        assertEquals(1, AppDatabase.getInstance().countWhere(Category.class, "name=?", "home"));

        // ⋯ › move: the diaries of "office" go to the category picked in the list dialog
        tapRow(activity, row(activity, "office"));
        // tv_edit opens the category picker for the move.
        Organise.latestDialog().findViewById(R.id.tv_edit).performClick();
        Organise.pickCategory("home");
        // 50 is the value "home" was created with.
        await(() -> AppDatabase.getInstance().queryOne(Diary.class, "duid='" + diary.getLocalId() + "'").getCategoryId() == 50);
    }

    @Test
    public void dragSortSavesTheNewOrder() {
        Stage.localUser(7, 0);
        // Sorts 100, 200 and 300.
        for (int i = 1; i <= 3; i++) {
            Organise.category(7, "c" + i, i * 100);
        }
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        await(() -> list(activity).getAdapter().getItemCount() == 3);
        // The list is ordered by sort, highest first, so c3 (300) is row 0, c2 row 1 and c1 row 2.
        assertEquals(2, row(activity, "c1"));

        // c1, last, is dragged to the top
        Organise.drag(list(activity), 2, 0);
        // c1 must now sort above c3's 300.
        await(() -> stored("c1").getSort() > 300);
        // Read back with the highest sort first, the order the list shows.
        java.util.List<Category> order = AppDatabase.getInstance().query("Classification", Category.class, "uid='7'", "sort", "DESC", 0, 0);
        assertEquals("c1", order.get(0).getName());
        assertEquals("c3", order.get(1).getName());
        // c2 keeps its sort of 200; only the moved category is rewritten.
        assertEquals(200, stored("c2").getSort());
    }

    @Test
    public void diaryCountsFollowEveryReload() {
        User user = Stage.localUser(7, 0);
        Category work = Organise.category(7, "work", 100);
        Organise.diary(7, "Mon", "rain", 1_700_000_000_000L, work);
        // The per-category diary count is recomputed by reload, not kept in step as diaries are
        // written.
        CategoryCache.reload(user);
        await(() -> stored("work").getDiaryCount() == 1);
        // a second diary is written; the next reload counts it
        Organise.diary(7, "Tue", "sun", 1_700_000_100_000L, work);
        // A second reload picks up the new diary, giving a count of 2.
        CategoryCache.reload(user);
        await(() -> stored("work").getDiaryCount() == 2);
    }
}
