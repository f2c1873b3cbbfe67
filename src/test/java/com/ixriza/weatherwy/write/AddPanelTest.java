package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.view.background.BackgroundDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The editor's add panel (AddLayout): its rows take their actions; the background row opens the background dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddPanelTest {

    @Test
    public void theBackgroundRowOfTheAddPanelOpensTheBackgroundDialog() throws Exception {
        Stage.localUser(7, 1);
        ClassicsEditActivity.startWithCategory(Screens.host(), null, 0);
        PreEditActivity editor = Screens.startNext(PreEditActivity.class);

        Stage.click(editor, R.id.bg_image_top);
        Stage.click(editor, R.id.line_eighth);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof BackgroundDialog && shown.isShowing());
    }
}
