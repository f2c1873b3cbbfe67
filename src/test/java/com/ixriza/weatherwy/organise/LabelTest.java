/*
 * Exercises the label screens under Robolectric against a stub server: adding, deleting, editing
 * and drag-sorting labels, the free-tier limits, the editor's label picker, and the diary lists a
 * label opens. Most tests sign in, seed labels with label() and diaries through Organise, and tag
 * a diary by writing a label's uuid into its row. They then drive LabelActivity through clicks,
 * touch events and the dialogs these raise. Results are checked in AppDatabase, in dialog titles
 * and in the intents the screens start, which the tests build into activities themselves.
 */
package com.ixriza.weatherwy.organise;

import static com.ixriza.weatherwy.Stage.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.view.label.LabelActivity;
import com.ixriza.weatherwy.view.label.diary.LabelDiaryListActivity;
import com.ixriza.weatherwy.view.label.diary.LabelDiaryTimelineListActivity;
import com.ixriza.weatherwy.view.label.select.LabelSelectDialog;
import com.ixriza.weatherwy.view.main.category.select.CategorySelectDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;

/** Labels from Me › 标签 (LabelActivity) and the editor's label picker (LabelSelectDialog). */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {

    private stubserver.ApiServer server;

    @Before
    public void setUp() {
        server = Organise.startServer();
    }

    @After
    public void tearDown() {
        Organise.stopServer();
    }

    static Label label(long uid, String name, long sort) {
        // The label's id and sort both take the sort value and its uuid is "u" plus sort, so two
        // labels given the same sort would share an id; the tests always pass distinct values.
        Label label = new Label();
        label.setId(sort);
        label.setUid(uid);
        label.setName(name);
        label.setSort(sort);
        label.setUuid("u" + sort);
        AppDatabase.getInstance().insert(label);
        return label;
    }

    private static void tapRow(RecyclerView rv, int position) {
        tapRow(rv, position, 0);
    }

    private static void tapRow(RecyclerView rv, int position, int child) {
        // Lays the list out at full height, then clicks either the row view at that child index
        // or, when child is non-zero, the view with that id inside it. The child index equals the
        // adapter position only because no row has scrolled away.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        View row = rv.getChildAt(position);
        (child == 0 ? row : row.findViewById(child)).performClick();
    }

    /** Taps the row at position where a person taps a label: on its name. */
    private static void touchRow(RecyclerView rv, int position) {
        // The name view's drawing box is mapped into row coordinates and then shifted by the row's
        // position, giving the point in list coordinates where a finger would land.
        View row = Organise.row(rv, position), name = row.findViewById(R.id.text);
        Rect box = new Rect();
        name.getDrawingRect(box);
        ((ViewGroup) row).offsetDescendantRectToMyCoords(name, box);
        float x = row.getLeft() + box.centerX(), y = row.getTop() + box.centerY();
        long t = SystemClock.uptimeMillis();
        // A real down and up pair goes through the list's own touch handling, which performClick
        // on the row would bypass; the main looper is then idled so the resulting action runs.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addAndDeleteTakesTheLabelOffItsDiaries() {
        long uid = Stage.signIn(server, "13700000011", "secret12").getUid();
        Label rain = label(uid, "rain", 5);
        Diary diary = Organise.diary(uid, "Mon", "wet", 1_700_000_000_000L, null);
        // Tagging writes the label's uuid into the diary's label column; deleting the label must
        // then clear it.
        AppDatabase.getInstance().updateSingle("ResDiary", "label", rain.getUuid(), "duid='" + diary.getLocalId() + "'");
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == 1);

        activity.findViewById(R.id.imageCircleRight).performClick();
        // The round right button opens the add dialog, which takes the new label's name.
        Dialog add = Organise.latestDialog();
        ((EditText) add.findViewById(R.id.name_input)).setText("sun");
        add.findViewById(R.id.confirm).performClick();
        await(() -> AppDatabase.getInstance().countWhere(Label.class, "name=?", "sun") == 1);
        await(() -> rv.getAdapter().getItemCount() == 2);

        // The test does not fix the adapter's order, so rain's row is found by name before its
        // button is tapped.
        int row = "rain".equals(((com.ixriza.weatherwy.view.label.LabelListAdapter) rv.getAdapter()).getItem(0).getName()) ? 0 : 1;
        tapRow(rv, row, R.id.button);
        // The row's button opens a menu whose delete entry asks for confirmation.
        Organise.latestDialog().findViewById(R.id.textViewDelete).performClick();
        Organise.latestDialog().findViewById(R.id.confirm_button).performClick();
        // The tagged diary's label becomes an empty string, and no rain label may remain unless it
        // has status 4.
        await(() -> "".equals(AppDatabase.getInstance().queryOne(Diary.class, "duid='" + diary.getLocalId() + "'").getLabel()));
        assertEquals(0, AppDatabase.getInstance().countWhere(Label.class, "name=? and ds<>4", "rain"));
    }

    @Test
    public void sixLabelsIsTheFreeLimit() {
        long uid = Stage.signIn(server, "13700000012", "secret12").getUid();
        // Six labels fill the signed-in user's allowance, so the add button shows the 开通会员 dialog
        // instead of the name input.
        for (int i = 1; i <= 6; i++) {
            label(uid, "l" + i, i);
        }
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == 6);
        activity.findViewById(R.id.imageCircleRight).performClick();
        assertEquals("开通会员", ((TextView) Organise.latestDialog().findViewById(R.id.dialog_title)).getText().toString());

        // a guest (uid 0) is sent to log in once two labels stand
        app.util.AppSettings.getInstance().clearUser();
        // Guest labels use uid 0 and sorts 21 and 22, which keeps their ids apart from l1 to l6.
        label(0, "g1", 21);
        label(0, "g2", 22);
        LabelActivity guest = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView guestRows = guest.findViewById(R.id.recyclerView);
        await(() -> guestRows.getAdapter().getItemCount() == 2);
        guest.findViewById(R.id.imageCircleRight).performClick();
        assertEquals("未登录", ((TextView) Organise.latestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void aFreeDiaryTakesThreeLabels() {
        long uid = Stage.signIn(server, "13700000013", "secret12").getUid();
        for (int i = 1; i <= 4; i++) {
            label(uid, "l" + i, i);
        }
        LabelActivity host = Robolectric.buildActivity(LabelActivity.class).setup().get();
        // LabelActivity serves as the host context the dialog is created with.
        LabelSelectDialog dialog = new LabelSelectDialog(host);
        List<Label> chosen = new ArrayList<>();
        // The listener collects whatever the picker reports; onAddLabelRequested stays empty
        // because no label is added in this test.
        dialog.setListener(new LabelSelectDialog.LabelSelectListener() {
            @Override
            public void onLabelsSelected(List<Label> labels) {
                chosen.addAll(labels);
            }

            @Override
            public void onAddLabelRequested() {
            }
        });
        dialog.show();
        RecyclerView rv = dialog.findViewById(R.id.rv_label);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        for (int i = 0; i < 4; i++) {
            // All four rows are tapped in turn, so only the first three can be selected before the
            // limit stops the fourth.
            tapRow(rv, i);
        }
        // the fourth tap met the VIP nag instead of a selection
        Dialog nag = Organise.latestDialog();
        assertTrue(nag != dialog && nag.isShowing());
        assertEquals("开通会员", ((TextView) nag.findViewById(R.id.dialog_title)).getText().toString());
        nag.dismiss();
        // Tapping the title delivers the selection to the listener, which then holds only the
        // three labels the free limit allowed.
        dialog.findViewById(R.id.text_view_title).performClick();
        assertEquals(3, chosen.size());
    }

    @Test
    public void tappingALabelListsItsDiaries() {
        long uid = Stage.signIn(server, "13700000014", "secret12").getUid();
        Label rain = label(uid, "rain", 5);
        Diary wet = Organise.diary(uid, "wet", "w", 1_700_000_000_000L, null);
        Organise.diary(uid, "dry", "d", 1_700_100_000_000L, null);
        AppDatabase.getInstance().updateSingle("ResDiary", "label", rain.getUuid(), "duid='" + wet.getLocalId() + "'");
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == 1);
        touchRow(rv, 0);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        Class<? extends android.app.Activity> type;
        try {
            // The class is read from the started intent instead of being named, so the test holds
            // whichever label list activity the settings pick.
            type = Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        android.app.Activity list = Robolectric.buildActivity(type, next).setup().get();
        RecyclerView diaries = list.findViewById(R.id.recycler_view);
        // countDiaries returns 1 only when wet is the sole diary listed, so dry, which has no
        // label, must have been filtered out.
        await(() -> diaries.getAdapter() != null && countDiaries(diaries) == 1);
    }

    @Test
    public void editRenamesAndRecoloursButRefusesEmptyAndTakenNames() {
        long uid = Stage.signIn(server, "13700000015", "secret12").getUid();
        label(uid, "rain", 5);
        label(uid, "sun", 4);
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == 2);
        String colour = null;
        // Each pass edits rain, the row that is not sun, with one name. The empty name and the
        // taken name sun are refused and leave rain as it is, and storm is accepted.
        for (String name : new String[]{"", "sun", "storm"}) {
            com.ixriza.weatherwy.view.label.LabelListAdapter adapter = (com.ixriza.weatherwy.view.label.LabelListAdapter) rv.getAdapter();
            int row = "sun".equals(adapter.getItem(0).getName()) ? 1 : 0;
            tapRow(rv, row, R.id.button);
            Organise.latestDialog().findViewById(R.id.textView).performClick();
            Dialog edit = Organise.latestDialog();
            ((EditText) edit.findViewById(R.id.name_input)).setText(name);
            RecyclerView colours = edit.findViewById(R.id.color_list);
            // Colour row 3 is tapped on every pass and its value is kept, so the saved label must
            // carry that colour.
            Organise.tapRow(colours, 3);
            colour = (String) ((com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) colours.getAdapter()).getItem(3);
            edit.findViewById(R.id.confirm).performClick();
            Stage.settle(200);
            // The editor is closed after every pass so that the next pass starts again from the
            // row's button.
            edit.dismiss();
        }
        await(() -> AppDatabase.getInstance().countWhere(Label.class, "name=?", "storm") == 1);
        Label storm = AppDatabase.getInstance().queryOne(Label.class, "name='storm'");
        // Id 5 shows that the rename changed the original rain label rather than adding a new one.
        assertEquals(5, storm.getId());
        assertEquals(colour, storm.getColor());
        assertEquals(1, AppDatabase.getInstance().countWhere(Label.class, "name=?", "sun"));
        assertEquals(0, AppDatabase.getInstance().countWhere(Label.class, "name=?", "rain"));
    }

    @Test
    public void dragSortSavesTheNewOrder() {
        long uid = Stage.signIn(server, "13700000016", "secret12").getUid();
        for (int i = 1; i <= 3; i++) {
            // Sorts 100, 200 and 300 list highest first, giving the order l3, l2, l1 with l1 at
            // position 2.
            label(uid, "l" + i, i * 100);
        }
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("l1", ((com.ixriza.weatherwy.view.label.LabelListAdapter) rv.getAdapter()).getItem(2).getName());

        // l1, last, is dragged between l3 and l2
        Organise.drag(rv, 2, 1);
        // Dropping l1 between l3 (300) and l2 (200) must give it 250, midway between its new
        // neighbours.
        await(() -> AppDatabase.getInstance().queryOne(Label.class, "name='l1'").getSort() == 250);
        // The Tag table is read ordered by sort, descending, to confirm the saved order is l3, l1,
        // l2.
        List<Label> order = AppDatabase.getInstance().query("Tag", Label.class, "uid='" + uid + "'", "sort", "DESC", 0, 0);
        assertEquals("l3", order.get(0).getName());
        assertEquals("l1", order.get(1).getName());
        assertEquals("l2", order.get(2).getName());
    }

    @Test
    public void timelineListButtonsDoTheirActions() {
        long uid = Stage.signIn(server, "13700000017", "secret12").getUid();
        // Timeline mode is set before the label is tapped, so the tap opens
        // LabelDiaryTimelineListActivity.
        app.util.AppSettings.getInstance().setTimelineList(true);
        Label rain = label(uid, "rain", 5);
        // wet sits in the work category and damp in none, and both carry the rain label.
        for (Diary d : new Diary[]{Organise.diary(uid, "wet", "w", 1_700_000_000_000L, Organise.category(uid, "work", 3)), Organise.diary(uid, "damp", "d", 1_700_100_000_000L, null)}) {
            AppDatabase.getInstance().updateSingle("ResDiary", "label", rain.getUuid(), "duid='" + d.getLocalId() + "'");
        }
        LabelActivity labels = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView rv = labels.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == 1);
        touchRow(rv, 0);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(labels).getNextStartedActivity();
        assertEquals(LabelDiaryTimelineListActivity.class.getName(), next.getComponent().getClassName());
        LabelDiaryTimelineListActivity list = Robolectric.buildActivity(LabelDiaryTimelineListActivity.class, next).setup().get();
        RecyclerView diaries = list.findViewById(R.id.recycler_view);
        com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?> adapter = (com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) diaries.getAdapter();
        await(() -> adapter.getItemCount() == 2);

        // 分类 opens the category sheet: a category keeps its diaries, 全部 lists them all again
        Stage.click(list, R.id.image_category);
        assertTrue(Organise.latestDialog() instanceof CategorySelectDialog && Organise.latestDialog().isShowing());
        Organise.pickCategory("work");
        // After the pick only wet, the diary in work, remains.
        await(() -> adapter.getItemCount() == 1 && "wet".equals(((Diary) adapter.getItem(0)).getTitle()));
        Stage.click(list, R.id.image_category);
        Stage.clickInDialog(R.id.search_category);
        await(() -> adapter.getItemCount() == 2);

        // long press: select mode; 全选 selects both, 更多 opens the action sheet, 取消 leaves the mode
        Organise.row(diaries, 0).performLongClick();
        Stage.click(list, R.id.image_select_all);
        // Select all marks both listed diaries before 更多 is opened.
        assertEquals(2, adapter.getSelectedItems().size());
        Stage.click(list, R.id.image_more);
        assertTrue(Organise.latestDialog() instanceof com.ixriza.weatherwy.view.main.diary.DiaryActionDialog && Organise.latestDialog().isShowing());
        Organise.latestDialog().dismiss();
        Stage.click(list, R.id.image_cancel);
        assertEquals(View.GONE, list.findViewById(R.id.linear_button).getVisibility());

        // 删除 trashes the one diary chosen
        Organise.row(diaries, 0).performLongClick();
        Organise.tapRow(diaries, 0);
        // The local id is read before trashing, because the adapter drops the diary once it has
        // been trashed.
        String chosen = ((Diary) adapter.getItem(0)).getLocalId();
        Stage.click(list, R.id.image_trash);
        Stage.clickInDialog(R.id.confirm_button);
        await(() -> AppDatabase.getInstance().queryOne(Diary.class, "duid='" + chosen + "'").getDeleteStatus() == 2 && adapter.getItemCount() == 1);

        // 写日记 opens the editor with the label, 返回 closes the list
        Stage.click(list, R.id.image_add);
        assertEquals(com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity.class.getName(), org.robolectric.Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        Stage.click(list, R.id.image_back);
        assertTrue(list.isFinishing());
    }

    /**
     * A label's lists, opened from 标签 as the program opens them: 分类 › 默认 keeps only the diaries in no category
     * (not those of a local one), and select mode › 更多 › 移到回收站 › 确定 trashes exactly the selected diaries, in
     * the timeline and in the grouped list.
     */
    @Test
    public void labelListsKeepDefaultApartAndTrashTheSelected() {
        long uid = Stage.signIn(server, "13700000018", "secret12").getUid();
        Label rain = label(uid, "rain", 5);
        com.ixriza.weatherwy.bean.Category garden = Organise.category(uid, "Garden", 0); // local: no server id yet
        for (int i = 0; i < 5; i++) {
            // Show times are one second apart, so d4 is the newest, and d4 alone sits in Garden.
            Diary d = Organise.diary(uid, "d" + i, "x", 1_700_000_000_000L + i * 1000L, i == 4 ? garden : null);
            AppDatabase.getInstance().updateSingle("ResDiary", "label", rain.getUuid(), "duid='" + d.getLocalId() + "'");
        }
        LabelActivity labels = Robolectric.buildActivity(LabelActivity.class).setup().get();
        RecyclerView rv = labels.findViewById(R.id.recyclerView);
        await(() -> rv.getAdapter().getItemCount() == 1);
        for (boolean timeline : new boolean[]{true, false}) {
            // The list kind is set before each tap, so the label opens the activity that matches
            // it.
            app.util.AppSettings.getInstance().setTimelineList(timeline);
            Stage.settle(); // the label screen reloads after a trash; a tap during it lands on no row
            touchRow(rv, 0);
            Class<? extends android.app.Activity> type = timeline ? LabelDiaryTimelineListActivity.class : LabelDiaryListActivity.class;
            android.content.Intent next = shadowOf(labels).getNextStartedActivity();
            assertEquals(type.getName(), next.getComponent().getClassName());
            android.app.Activity list = Robolectric.buildActivity(type, next).setup().get();
            RecyclerView diaries = list.findViewById(timeline ? R.id.recycler_view : R.id.recycler);
            com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?> adapter = (com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) diaries.getAdapter();
            // The timeline lists all five diaries; the grouped list expects 3 items, the number
            // left after the timeline pass trashed two.
            await(() -> adapter.getItemCount() == (timeline ? 5 : 3));
            if (timeline) {
                Stage.click(list, R.id.image_category);
                Organise.pickCategory("默认");
                // 默认 keeps the four diaries with no category and drops d4 in Garden, so d3, the
                // newest of the rest, leads.
                await(() -> adapter.getItemCount() == 4 && "d3".equals(((Diary) adapter.getItem(0)).getTitle()));
            }
            Organise.row(diaries, 0).performLongClick();
            // The long press only enters select mode; rows 1 and 2 are then tapped, and their
            // local ids are read before the trash changes the list.
            Organise.tapRow(diaries, 1);
            Organise.tapRow(diaries, 2);
            String one = ((Diary) adapter.getItem(1)).getLocalId(), two = ((Diary) adapter.getItem(2)).getLocalId();
            Stage.click(list, timeline ? R.id.image_more : R.id.button_more);
            Stage.clickInDialog(R.id.text_delete); // 移到回收站
            Stage.clickInDialog(R.id.confirm_button);
            await(() -> AppDatabase.getInstance().countWhere(Diary.class, "ds=? and (duid=? or duid=?)", "2", one, two) == 2);
            // The running total of trashed diaries is 2 after the timeline pass and 4 after the
            // grouped pass, so each pass trashed exactly its two.
            assertEquals(timeline ? 2 : 4, AppDatabase.getInstance().countWhere(Diary.class, "ds=?", "2"));
        }
    }

    private static int countDiaries(RecyclerView rv) {
        // Counts the listed diaries titled wet but returns -1 as soon as any other diary appears;
        // non-Diary items are skipped.
        com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?> adapter = (com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter<?>) rv.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof Diary && "wet".equals(((Diary) adapter.getItem(i)).getTitle())) {
                n++;
            } else if (adapter.getItem(i) instanceof Diary) {
                return -1;
            }
        }
        return n;
    }
}
