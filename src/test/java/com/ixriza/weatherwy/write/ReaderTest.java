package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreActivity;
import com.ixriza.weatherwy.view.diary.pre.DiaryPreView;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppSettings;

/** Job 17: with 直编模式 off, tapping a diary opens the reader; its 编辑 button opens the diary in the classic editor. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private static DiaryPreView page(View view) {
        if (view instanceof DiaryPreView) {
            return (DiaryPreView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DiaryPreView page = page(((ViewGroup) view).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    @Test
    public void readerShowsTheDiaryAndItsEditButtonOpensTheEditor() throws Exception {
        ClassicsEditActivity.startWithCategory(Screens.host(), null, 0);
        PreEditActivity writer = Screens.startNext(PreEditActivity.class);
        ((MEditorWebView) writer.findViewById(R.id.editor_web_view)).getInterface()
                .onSave(true, false, false, "Read me", "<p>page one</p>", "Read me", "Read me", "");
        Screens.settle();
        Diary stored = Screens.rows("ResDiary", "title='Read me'").get(0);

        AppSettings.getInstance().setPreEditEnabled(false);
        Screens.pauseForGuard();
        DiaryPreActivity.startWithCategory(writer, stored, null, 0);
        DiaryPreActivity reader = Screens.startNext(DiaryPreActivity.class);
        DiaryPreView shown = page(reader.getWindow().getDecorView());
        assertEquals(stored.getLocalId(), shown.getDiary().getLocalId());

        Screens.pauseForGuard();
        shown.findViewById(R.id.update_button_pdl).performClick();
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);
        assertEquals(stored.getLocalId(), ((Diary) editor.getIntent().getSerializableExtra("diary")).getLocalId());
    }
}
