package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.bean.Label;
import com.ixriza.weatherwy.view.add.AddActivity;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.widget.editor.EditorView;
import com.ixriza.weatherwy.widget.rich.EditorJsBridge;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A new diary is written in the classic editor and saved to ResDiary, each finished save also
 * keeping that version in ResDiaryHis. The editor page's script reports its content through the editor's
 * JavaScript bridge (EditorJsBridge.onSave); the test plays that page's part.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteDiaryTest {

    private static EditorJsBridge page(ClassicsEditActivity editor) {
        return ((MEditorWebView) editor.findViewById(R.id.web_view)).getInterface();
    }

    @Test
    public void newDiaryFromALabelIsSavedWithTheLabelAndAVersion() throws Exception {
        Label label = new Label();
        label.setName("trips");
        label.setUuid("label-trips");
        ClassicsEditActivity.startWithLabel(Screens.host(), label, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);

        // manual save: finished, not a draft, not failed; then title, html, summary, text, media keys
        page(editor).onSave(true, false, false, "Sea", "<p>waves all day</p>", "waves", "waves all day", "");
        Stage.settle();

        List<Diary> saved = Screens.rows("ResDiary", "title='Sea'");
        assertEquals(1, saved.size());
        assertEquals("<p>waves all day</p>", saved.get(0).getContent());
        assertEquals("label-trips", saved.get(0).getLabel());
        assertEquals(1, Screens.rows("ResDiaryHis", "title='Sea'").size());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editingASavedDiaryRewritesItsRowAndAddsAVersion() throws Exception {
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity first = Screens.startNext(ClassicsEditActivity.class);
        page(first).onSave(true, false, false, "Plan", "<p>v1</p>", "v1", "v1", "");
        Stage.settle();
        Diary stored = Screens.rows("ResDiary", "title='Plan'").get(0);

        // The reader's 编辑 button opens the stored diary in the classic editor.
        Screens.pauseForGuard();
        ClassicsEditActivity.startWithDiary(first, stored);
        ClassicsEditActivity second = Screens.startNext(ClassicsEditActivity.class);
        page(second).onSave(true, false, false, "Plan", "<p>v2</p>", "v2", "v2", "");
        Stage.settle();

        List<Diary> rows = Screens.rows("ResDiary", "title='Plan'");
        assertEquals(1, rows.size());
        assertEquals("<p>v2</p>", rows.get(0).getContent());
        List<Diary> versions = Screens.rows("ResDiaryHis", "duid='" + stored.getLocalId() + "'");
        assertEquals(2, versions.size());
        assertEquals("<p>v1</p>", versions.get(0).getContent());
    }

    @Test
    public void emptyAndOverlongDiariesAreRefused() throws Exception {
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);
        long before = Screens.rows("ResDiary", null).size();

        page(editor).onSave(true, false, false, "", "", "", "", "");
        Stage.settle();
        assertEquals(editor.getString(2131755145), ShadowToast.getTextOfLatestToast());

        // The page reports the text count with its input events; 40 000 characters or more are not saved.
        page(editor).onInputDataChange(true, "x", "<p>x</p>", "x", "x", "", 40000);
        page(editor).onSave(true, false, false, "Long", "<p>x</p>", "x", "x", "");
        Stage.settle();
        assertEquals(before, Screens.rows("ResDiary", null).size());
        assertTrue(!editor.isFinishing());
    }

    /** The older editor (AddActivity, which nothing starts, so started directly): 保存 stores the new diary and closes. */
    @Test
    public void theOlderEditorsSaveStoresTheNewDiary() throws Exception {
        AddActivity editor = Robolectric.buildActivity(AddActivity.class).setup().get();
        ((EditorView) editor.findViewById(R.id.edit_layout)).insertText("rain at noon");
        Stage.click(editor, R.id.save_btn);
        Stage.settle();
        assertEquals(1, Screens.rows("ResDiary", "describe='rain at noon'").size());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theListPlusOpensTheDirectEditorWithTheListCategory() throws Exception {
        com.ixriza.weatherwy.bean.Category category = new com.ixriza.weatherwy.bean.Category();
        category.setName("work");
        ClassicsEditActivity.startWithCategory(Screens.host(), category, 0);
        PreEditActivity editor = Screens.startNext(PreEditActivity.class);
        assertEquals("work", ((com.ixriza.weatherwy.bean.Category) editor.getIntent().getSerializableExtra("category")).getName());
    }
}
