/*
 * Tests the diary version history. twoVersions saves one diary twice through the editor's page
 * interface, which leaves two ResDiaryHis rows keyed by the diary's local id. The tests then open
 * the history screens and act on those versions. versionPage walks a view tree to find the pager
 * page that shows a given content. tearDown waits for io work so a restore's follow-up reads do
 * not run into the next test.
 */
package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.base.adapter.BaseRecyclerAdapter;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.history.detail.DiaryHistoryPreView;
import com.ixriza.weatherwy.view.history.detail.HistoryDiaryPreActivity;
import com.ixriza.weatherwy.view.history.group.HistoryGroupActivity;
import com.ixriza.weatherwy.view.history.timeline.HistoryTimelineActivity;
import com.ixriza.weatherwy.view.main.diary.DiaryActionDialog;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.data.AppDatabase;
import app.util.AppSettings;

/** The versions that the editor's saves kept are listed, one opens and is restored as the diary. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** The pager's page that shows the version with this content. */
    private static DiaryHistoryPreView versionPage(View view, String content) {
        // The search is depth-first: the view itself is checked first, then each child in order,
        // and the first match is returned. It returns null when no page matches, and content must
        // not be null.
        if (view instanceof DiaryHistoryPreView && content.equals(((DiaryHistoryPreView) view).getDiary().getContent())) {
            return (DiaryHistoryPreView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DiaryHistoryPreView page = versionPage(((ViewGroup) view).getChildAt(i), content);
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    /** The editor saves a new diary with this title and then saves it again: two kept versions. */
    private static Diary twoVersions(String title) throws Exception {
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);
        ((MEditorWebView) editor.findViewById(R.id.web_view)).getInterface()
                .onSave(true, false, false, title, "<p>first</p>", "first", "first", "");
        // The save must finish before its row is read back below.
        Stage.settle();
        // get(0) takes the first row with this title, so each test passes its own title.
        Diary stored = Screens.rows("ResDiary", "title='" + title + "'").get(0);
        Screens.pauseForGuard();
        // The second editor is opened on the stored diary, so the second save goes to the same
        // diary; savedVersionsAreListedAndOpen counts two history rows under stored's local id.
        ClassicsEditActivity.startWithDiary(editor, stored);
        ClassicsEditActivity again = Screens.startNext(ClassicsEditActivity.class);
        ((MEditorWebView) again.findViewById(R.id.web_view)).getInterface()
                .onSave(true, false, false, title, "<p>second</p>", "second", "second", "");
        Stage.settle();
        // The returned diary is the first save's row; callers use its local id, which both
        // versions share.
        return stored;
    }

    @After
    public void tearDown() {
        // a restored version sets the open version pages (earlier tests' too) reading it again on the io scheduler
        Stage.awaitNoIoRunning();
    }

    @Test
    public void savedVersionsAreListedAndOpen() throws Exception {
        Diary stored = twoVersions("Notes");

        // List long-press › 修改历史记录
        HistoryGroupActivity.start(Screens.host(), stored);
        HistoryGroupActivity history = Screens.startNext(HistoryGroupActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Exact 1080 by 1920 specs, then layout, bind the visible rows so getChildAt(1) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, Screens.rows("ResDiaryHis", "duid='" + stored.getLocalId() + "'").size());
        assertEquals(2, list.getAdapter().getItemCount());

        // onItemClick is called directly with position 1, which opens the preview at that version.
        history.onItemClick(list.getChildAt(1), 1, 1); // newest first: item 1 is the first version
        HistoryDiaryPreActivity version = Screens.startNext(HistoryDiaryPreActivity.class);
        // The preview receives the diary under the "diary" extra, with the same local id as the
        // listed diary.
        Diary shown = (Diary) version.getIntent().getSerializableExtra("diary");
        assertEquals(stored.getLocalId(), shown.getLocalId());

        // 恢复为当前日记: the first kept version becomes the diary again.
        versionPage(version.getWindow().getDecorView(), "<p>first</p>").findViewById(R.id.update_diary).performClick();
        // The restore only happens after the confirm dialog's button.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Stage.settle();
        assertEquals(ShadowToast.getTextOfLatestToast(), "恢复成功");
        // The live diary row now holds the first version's content.
        assertEquals("<p>first</p>", Screens.rows("ResDiary", "duid='" + stored.getLocalId() + "'").get(0).getContent());
    }

    /** A kept version of picture-and-text sections: once its page has loaded, its cached pictures are shown. */
    @Test
    public void sectionVersionRefreshesItsPictures() throws Exception {
        // The history row is built and inserted directly, not saved through the editor. Its
        // content is a JSON array of two section objects, the first naming kept.jpg.
        Diary kept = new Diary();
        kept.setUid(AppSettings.getInstance().getUser().getUid());
        kept.setLocalId("sections-version");
        kept.setContent("[{\"P\":1,\"F\":\"kept.jpg\"},{\"P\":0,\"X\":\"<p>seen</p>\"}]");
        // An empty file at image_cache/kept.jpg is enough for the picture to count as cached.
        File picture = new File(Screens.app().getFilesDir(), "image_cache/kept.jpg");
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        AppDatabase.getInstance().insertValue("ResDiaryHis", kept);
        HistoryDiaryPreActivity.launch(Screens.host(), kept, 0);
        HistoryDiaryPreActivity version = Screens.startNext(HistoryDiaryPreActivity.class);

        DiaryHistoryPreView page = versionPage(version.getWindow().getDecorView(), kept.getContent());
        WebView web = page.getPreWebView();
        // Robolectric's WebView does not load pages, so the client's onPageFinished is called by
        // hand with the last loaded URL.
        web.getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // the page has loaded
        page.bindDiary(page.getDiary(), null, 0); // as the page turner binds it again
        Stage.settle();
        // The last script run on the page must be the section-media refresh.
        assertEquals("javascript:refreshAllSectionMedia();", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** 修改历史记录 as the diary lists open it (HistoryTimelineActivity): long-press, then its bar's 全选, 移动, 取消多选, 删除, and 返回. */
    @Test
    public void timelineSelectModeBarAndBackAct() throws Exception {
        Diary stored = twoVersions("Walk");
        // The long press below only enters select mode with this setting on.
        AppSettings.getInstance().setLongPressEnabled(true);
        HistoryTimelineActivity.start(Screens.host(), stored);
        HistoryTimelineActivity timeline = Screens.startNext(HistoryTimelineActivity.class);
        RecyclerView list = timeline.findViewById(R.id.timeline_list);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        // The timeline loads its rows asynchronously, so the test waits for both versions before
        // laying the list out.
        Stage.await(() -> adapter.getDataSize() == 2);
        View bar = timeline.findViewById(R.id.linear_button);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        Stage.click(timeline, R.id.text_all);
        assertTrue(adapter.isAllSelected());
        Stage.click(timeline, R.id.text_move);
        // The move dialog is checked and dismissed without moving anything, so both rows remain
        // for the delete.
        Dialog move = ShadowDialog.getLatestDialog();
        assertTrue(move instanceof DiaryActionDialog && move.isShowing());
        move.dismiss();
        // Leaving multi-select hides the bar and clears select mode.
        Stage.click(timeline, R.id.button_second); // 取消多选
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(adapter.isMultiSelectMode());

        // A second long press re-enters select mode for the delete.
        list.getChildAt(0).performLongClick();
        Stage.click(timeline, R.id.text_all);
        Stage.click(timeline, R.id.text_delete);
        Stage.clickInDialog(R.id.confirm_button);
        // The empty view shows once the deleted rows are gone from the list.
        Stage.await(() -> timeline.findViewById(R.id.linear_empty).getVisibility() == View.VISIBLE);
        // The delete removes both history rows from the database, not only from the list.
        assertEquals(0, Screens.rows("ResDiaryHis", "duid='" + stored.getLocalId() + "'").size());

        Stage.click(timeline, R.id.button_first); // 返回
        assertTrue(timeline.isFinishing());
    }
}
