/*
 * Checks where PreEditActivity's save goes depending on how the editor was started. Each test
 * first writes a diary through the list's editor, then reopens it and replays the page's onSave
 * call. It then counts ResDiary rows by title and reads content by duid, the stored diary's local
 * id.
 */
package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.widget.rich.EditorJsBridge;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The direct editor (PreEditActivity) edits a stored diary in place; a template edit or copy
 * opens a clone that is saved as a new diary, leaving the original; startCopy reopens the same diary. The editor page's script is played
 * through the editor's JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectEditTest {

    private static EditorJsBridge page(PreEditActivity editor) {
        // The bridge of the editor_web_view stands in for the page's script calls.
        return ((MEditorWebView) editor.findViewById(R.id.editor_web_view)).getInterface();
    }

    /** A diary written and saved from the list's "+", as the user does before reopening it. */
    private static Diary written(String title, String html) throws Exception {
        ClassicsEditActivity.startWithCategory(Screens.host(), null, 0);
        PreEditActivity editor = Screens.startNext(PreEditActivity.class);
        // onSave alone carries the title and content that are stored; no input callback is played
        // first.
        page(editor).onSave(true, false, false, title, html, title, title, "");
        Stage.settle();
        return Screens.rows("ResDiary", "title='" + title + "'").get(0);
    }

    @Test
    public void tappingADiaryEditsItInPlace() throws Exception {
        Diary stored = written("Walk", "<p>park</p>");
        PreEditActivity.startWithDiary(Screens.host(), stored, null, 0);
        PreEditActivity editor = Screens.startNext(PreEditActivity.class);
        page(editor).onSave(true, false, false, "Walk", "<p>park and lake</p>", "Walk", "Walk", "");
        Stage.settle();

        List<Diary> rows = Screens.rows("ResDiary", "title='Walk'");
        // Editing in place keeps a single row with the same local id.
        assertEquals(1, rows.size());
        assertEquals("<p>park and lake</p>", rows.get(0).getContent());
        assertEquals(stored.getLocalId(), rows.get(0).getLocalId());
        // ResDiaryHis then holds two versions for the diary: one from the first save and one from
        // this edit.
        assertEquals(2, Screens.rows("ResDiaryHis", "duid='" + stored.getLocalId() + "'").size());
    }

    @Test
    public void templateIsSavedAsANewDiaryWhileStartCopyEditsTheOriginal() throws Exception {
        Diary stored = written("Menu", "<p>soup</p>");
        PreEditActivity.startTemplate(Screens.host(), stored, true);
        PreEditActivity template = Screens.startNext(PreEditActivity.class);
        page(template).onSave(true, false, false, "Menu", "<p>salad</p>", "Menu", "Menu", "");
        Stage.settle();
        // The template's save added a second row with the same title, while the row under the
        // original local id keeps its old content.
        assertEquals(2, Screens.rows("ResDiary", "title='Menu'").size());
        assertEquals("<p>soup</p>", Screens.rows("ResDiary", "duid='" + stored.getLocalId() + "'").get(0).getContent());

        // The reader opens the direct editor on a light clone (startCopy): the save goes to the same diary.
        PreEditActivity.startCopy(Screens.host(), stored);
        PreEditActivity copy = Screens.startNext(PreEditActivity.class);
        page(copy).onSave(true, false, false, "Menu", "<p>bread</p>", "Menu", "Menu", "");
        Stage.settle();
        // Still two rows: startCopy wrote into the original, whose content is now the new one.
        assertEquals(2, Screens.rows("ResDiary", "title='Menu'").size());
        assertEquals("<p>bread</p>", Screens.rows("ResDiary", "duid='" + stored.getLocalId() + "'").get(0).getContent());
    }
}
