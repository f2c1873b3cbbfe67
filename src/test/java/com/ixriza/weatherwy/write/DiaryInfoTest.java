package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.bean.Diary;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.info.DiaryInfoDialog;
import com.ixriza.weatherwy.widget.rich.EditorJsBridge;
import com.ixriza.weatherwy.widget.rich.MEditorWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the weather picked in the editor's info bar (DiaryInfoDialog) is saved with the diary. */
@RunWith(RobolectricTestRunner.class)
public class DiaryInfoTest {

    @Test
    public void weatherFromTheInfoBarIsSavedWithTheDiary() throws Exception {
        ClassicsEditActivity.startWithLabel(Screens.host(), null, 0);
        ClassicsEditActivity editor = Screens.startNext(ClassicsEditActivity.class);

        editor.findViewById(R.id.image_more).performClick();
        Screens.settle();
        DiaryInfoDialog info = (DiaryInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.onItemClick(null, 2, 2);
        int picked = info.getDiaryInfo().getWeatherType();
        info.dismiss();

        // The user typed (the page reports its input), then the save button hands the info to the presenter
        // and asks the page for its content.
        EditorJsBridge page = ((MEditorWebView) editor.findViewById(R.id.web_view)).getInterface();
        page.onInputDataChange(true, "rain", "<p>rain</p>", "rain", "Rainy", "", 4);
        editor.findViewById(R.id.image9).performClick();
        page.onSave(true, false, false, "Rainy", "<p>rain</p>", "rain", "rain", "");
        Screens.settle();

        Diary saved = Screens.rows("ResDiary", "title='Rainy'").get(0);
        assertTrue(picked > 0);
        assertEquals(picked, saved.getWeatherType());
    }
}
