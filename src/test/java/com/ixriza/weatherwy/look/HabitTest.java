/*
 * Exercises the habit settings screen through Robolectric. The first test reaches it from
 * Settings, flips the diary-header toggle on and back off, picks the pull-down action and opens
 * the text-style screen. The second test picks a write-button tap choice from a popup. Each change
 * is checked by reading the AppSettings singleton straight after the click.
 */
package com.ixriza.weatherwy.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.setting.SettingActivity;
import com.ixriza.weatherwy.view.setting.habit.HabitActivity;
import com.ixriza.weatherwy.view.setting.habit.WriteHabitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppSettings;

/** Writing habits from Settings › 习惯. */
@RunWith(RobolectricTestRunner.class)
public class HabitTest {

    @Test
    public void habitTogglesAndPullDownActionAreSaved() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        Stage.click(settings, R.id.click_view12_2); // 习惯
        // getNextStartedActivity only records the Intent; the habit screen is then built from that
        // same Intent, so any extras reach it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(HabitActivity.class.getName(), next.getComponent().getClassName());
        HabitActivity habits = Robolectric.buildActivity(HabitActivity.class, next).setup().get();
        // Idling runs work the screen posted during setup before its toggles are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The flag starts off, so two taps check both directions, on and then back off.
        assertFalse(AppSettings.getInstance().isHideDiaryHeader());
        Stage.click(habits, R.id.click_view5_2); // hide the diary header
        assertTrue(AppSettings.getInstance().isHideDiaryHeader());
        Stage.click(habits, R.id.click_view5_2);
        assertFalse(AppSettings.getInstance().isHideDiaryHeader());

        Stage.click(habits, R.id.click_view15); // pull down: write
        assertTrue(AppSettings.getInstance().isPullToWriteEnabled());
        // Picking the write action leaves the calendar action off, and both flags are checked
        // together.
        assertFalse(AppSettings.getInstance().isPullToCalendarEnabled());

        Stage.click(habits, R.id.click_view11); // default text style
        Intent write = shadowOf(habits).getNextStartedActivity();
        assertEquals(WriteHabitActivity.class.getName(), write.getComponent().getClassName());
        // Only checks that the text-style screen starts from the captured Intent without throwing.
        Robolectric.buildActivity(WriteHabitActivity.class, write).setup();
    }

    @Test
    public void writeButtonsTapChoiceIsSaved() {
        // No Intent is given, so Robolectric supplies a default one for the class.
        HabitActivity habits = Robolectric.buildActivity(HabitActivity.class).setup().get();
        Stage.click(habits, R.id.click_view12); // 写日记按钮 › 点击
        // getLatestPopupWindow returns the last popup shown anywhere in the app, which here is the
        // one the tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView thumbnail = popup.getContentView().findViewById(R.id.textHabitThemeSettingSecond);
        assertEquals("写略缩图日记", thumbnail.getText().toString());
        thumbnail.performClick();
        // The thumbnail choice is saved as 1 in getAdbCount, the row's label shows the same text,
        // and the popup then closes.
        assertEquals(1, AppSettings.getInstance().getAdbCount());
        assertEquals("写略缩图日记", ((TextView) habits.findViewById(R.id.habit_text_click_type)).getText().toString());
        assertFalse(popup.isShowing());
    }
}
