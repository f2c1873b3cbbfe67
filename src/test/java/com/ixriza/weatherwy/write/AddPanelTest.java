package com.ixriza.weatherwy.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.Stage;
import com.ixriza.weatherwy.view.add.classics.ClassicsEditActivity;
import com.ixriza.weatherwy.view.add.classics.PreEditActivity;
import com.ixriza.weatherwy.view.background.BackgroundDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The editor's add panel (AddLayout) and style panel (StyleLayout): their rows take their actions; the background row opens the background dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddPanelTest {

    /**
     * The add panel's background row (line_eighth) must open BackgroundDialog itself, shown, not
     * just created.
     */
    @Test
    public void theBackgroundRowOfTheAddPanelOpensTheBackgroundDialog() throws Exception {
        // The second argument 1 marks the local user as a VIP, as MediaPickTest's own comment on
        // localUser reads.
        Stage.localUser(7, 1);
        // Starting by category lands on the direct editor, so the next screen is a
        // PreEditActivity, not a ClassicsEditActivity.
        ClassicsEditActivity.startWithCategory(Screens.host(), null, 0);
        PreEditActivity editor = Screens.startNext(PreEditActivity.class);

        Stage.click(editor, R.id.bg_image_top);
        Stage.click(editor, R.id.line_eighth);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof BackgroundDialog && shown.isShowing());
    }

    /**
     * The panel's highlight and line sub-panels: 清除 (worded 清除高亮块 by the code) clears the highlight, 自定义颜色 opens
     * the colour picker; a line style, then a line, inserts that line in that style, and 返回 goes back to the rows.
     */
    @Test
    public void theHighlightAndLineSubPanelsAct() throws Exception {
        Stage.localUser(7, 1);
        ClassicsEditActivity.startWithCategory(Screens.host(), null, 0);
        PreEditActivity editor = Screens.startNext(PreEditActivity.class);
        // The page's shadow keeps only the last script run, so each assert must follow its own
        // click directly.
        ShadowWebView page = shadowOf((WebView) editor.findViewById(R.id.editor_web_view));
        Stage.click(editor, R.id.bg_image_top);

        Stage.click(editor, R.id.line_sixth); // 高亮
        TextView clear = editor.findViewById(R.id.pressure);
        // The sub-panels reuse row ids, so the label is checked first to make sure that pressure
        // is the clear row here.
        assertEquals("清除高亮块", clear.getText().toString());
        Stage.click(editor, R.id.pressure);
        assertEquals("javascript:clearBrushColor();", page.getLastEvaluatedJavascript());
        Stage.click(editor, R.id.title); // 自定义颜色
        assertEquals(View.VISIBLE, editor.findViewById(R.id.color_picker).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.layout_summary).getVisibility());
        // Two backs are needed: back_button leaves the colour picker, then temperature (返回) leaves
        // the highlight sub-panel.
        Stage.click(editor, R.id.back_button); // the picker's back, then the sub-panel's 返回
        Stage.click(editor, R.id.temperature);

        Stage.click(editor, R.id.line_seventh); // 分割线
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_footer).getVisibility());
        Stage.click(editor, R.id.hour_fourth); // 样式三
        Stage.click(editor, R.id.icon_eleventh); // the dotted line
        // Only the script's prefix and its last argument are fixed; the middle arguments are left
        // open. The message prints the actual script on failure.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("javascript:insertLine(") && page.getLastEvaluatedJavascript().endsWith(",\"4\");"));
        Stage.click(editor, R.id.humidity); // 返回
        assertEquals(View.GONE, editor.findViewById(R.id.layout_footer).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.content_layout).getVisibility());
    }

    /** The style panel (the toolbar's 样式): 引用 sets a quote and 缩进 an indent in the editor's page. */
    @Test
    public void theStylePanelsQuoteAndIndentAct() throws Exception {
        Stage.localUser(7, 1);
        ClassicsEditActivity.startWithCategory(Screens.host(), null, 0);
        PreEditActivity editor = Screens.startNext(PreEditActivity.class);
        ShadowWebView page = shadowOf((WebView) editor.findViewById(R.id.editor_web_view));
        // bg_image_8 is the toolbar's 样式, which opens the style panel.
        Stage.click(editor, R.id.bg_image_8);

        Stage.click(editor, R.id.bg_image_seventh); // 引用
        assertEquals("javascript:setQuote();", page.getLastEvaluatedJavascript());
        Stage.click(editor, R.id.bgImageFifth); // 缩进
        assertEquals("javascript:setIndent();", page.getLastEvaluatedJavascript());
    }
}
