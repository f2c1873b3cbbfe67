/*
 * Shows a read-only text preview and a toolbar for choosing the default writing style: bold,
 * italic, underline, strikethrough, indent, alignment, text color and text size. Each choice is
 * written to AppSettings as soon as it is made and applied to the preview, so there is no separate
 * save step. restoreTextStyle reads the same settings back to rebuild the preview and the button
 * tints when the screen opens. The two adapters send clicks to onTextColorSelected and
 * onTextSizeSelected, and the shared selectedColor and unselectedColor fields decide how each
 * toolbar button is tinted; initViews sets them and applyTheme may replace them.
 */
package com.ixriza.weatherwy.view.setting.habit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DensityUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.bean.Theme;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * 书写习惯：设置并保存默认的文字样式、对齐方式、颜色与字号
 */
public class WriteHabitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preview only: initListeners makes it non-clickable and blocks the soft keyboard, and every
     * style button applies its change here.
     */
    @BindView(R.id.text_content) FontEditText mTextContent; //显示界面
    @BindView(R.id.text_bold_button) ImageView mImageBold;  //加粗btn
    @BindView(R.id.text_italic_button) ImageView mImageItalic;  //斜体btn
    @BindView(R.id.text_underline_button) ImageView mImageUnderline;    //下划线btn
    @BindView(R.id.text_strike_button) ImageView mImageMidline; //中线btn
    @BindView(R.id.text_align_left) ImageView mImageLeft;   //左对齐btn
    @BindView(R.id.text_align_center) ImageView mImageCenter;   //居中btn
    @BindView(R.id.text_align_right) ImageView mImageRight; //右对齐btn
    @BindView(R.id.text_indent_button) ImageView mImageIndent;  //缩进btn
    @BindView(R.id.theme_view) ThemeView mThemeView;
    //切换部分
    @BindView(R.id.text_color_recycler_view) RecyclerView mTextColorRecyclerView;   //颜色
    @BindView(R.id.text_size_recycler_view) RecyclerView mTextSizeRecyclerView; //字号
    //返回btn
    @BindViews(R.id.back_button) ImageView[] mImageCircleButtons;
    //提示语
    @BindViews({R.id.write_in_this_hint, R.id.easy_hint, R.id.write_easy}) FontTextView[] mTextGroupViews;

    private IntegerRangeAdapter textSizeAdapter;    //字号
    private TextColorAdapter textColorAdapter;  //颜色
    /**
     * Tint colors for the style buttons. These defaults hold until initViews picks values by mode
     * and theme, and applyTheme may replace them with the theme's selected and unselected tint
     * colors.
     */
    private int unselectedColor = ColorUtils.getColorValue(R.color.hint_color_gray);
    private int selectedColor = ColorUtils.getColorValue(R.color.colorMain);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_habit;
    }

    @Override
    protected void initViews() {
        textColorAdapter = new TextColorAdapter(this);  //颜色adapter
        textSizeAdapter = new IntegerRangeAdapter(this);    //字号adapter
        // Both lists use six columns, so the 34-color palette fills five full rows and four cells
        // of a sixth.
        mTextSizeRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));   //设置 RecyclerView 的布局管理器，指定为每行显示 6 个项目
        mTextColorRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        mTextColorRecyclerView.setAdapter(textColorAdapter);    //设置RecyclerView的适配器
        mTextSizeRecyclerView.setAdapter(textSizeAdapter);
        // Night mode and a missing theme model both fall back to colorMain and
        // appTextSecondaryDark. A theme with a content model supplies the button tint and the
        // unselected tint instead.
        if (nightMode) {
            selectedColor = ColorUtils.getColorValue(R.color.colorMain);
            unselectedColor = ColorUtils.getColorValue(R.color.appTextSecondaryDark);
        } else {
            Theme theme = AppSettings.getInstance().getTheme();
            if (theme == null || theme.getContentModel() == null) {
                selectedColor = ColorUtils.getColorValue(R.color.colorMain);
                unselectedColor = ColorUtils.getColorValue(R.color.appTextSecondaryDark);
            } else {
                selectedColor = ColorUtils.parseColorSafe(theme.getContentModel().getButtonImgTint());
                unselectedColor = ColorUtils.parseColorSafe(theme.getContentModel().getUnselectedTintColor());
            }
        }
        //字号&颜色
        textSizeAdapter.setOnItemClickListener((view, position, id) -> onTextSizeSelected(view, position, id));
        textColorAdapter.setOnItemClickListener((view, position, id) -> onTextColorSelected(view, position, id));
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the hideSdEncrypt flag every time this screen finishes, whichever path closes it,
        // after the base finish has run.
        AppSettings.getInstance().setHideSdEncrypt(true);
    }

    @Override
    protected void initListeners() {
        // The preview cannot be edited: no clicks, no focus and no soft keyboard, so it only shows
        // the settings chosen with the buttons.
        mTextContent.setClickable(false);
        mTextContent.clearFocus();
        mTextContent.disableSoftInputOnFocus();
        // Deferred with post so the restore runs on a later pass of the main thread's queue, after
        // the current setup call has returned.
        mTextContent.post(() -> restoreTextStyle());    //恢复已保存的文字样式
    }

    /**
     * Each style is stored under these keys: isDiaryTitleBlackShown holds bold, isDiaryTipsShown
     * italic, isDataTypeDone strikethrough, isDiaryTextUnderline underline, isDiaryIndentEnabled
     * indent, getDiaryTextAreaIndex the alignment and getDiaryTitleSize the text size. onClick and
     * the selection handlers write the same keys, so a change of key must be made in both places.
     * Only styles that are on get the selected tint here; buttons for styles that are off keep
     * their current tint.
     */
    private void restoreTextStyle() {
        AppSettings settings = AppSettings.getInstance();
        //加粗
        if (settings.isDiaryTitleBlackShown()) {
            mTextContent.setTextBold(true);
            tintImages(selectedColor, mImageBold);
        }
        //删除线
        if (settings.isDataTypeDone()) {
            mTextContent.setTextStrike(true);
            tintImages(selectedColor, mImageMidline);
        }
        //斜体
        if (settings.isDiaryTipsShown()) {
            mTextContent.setTextItalic(true);
            tintImages(selectedColor, mImageItalic);
        }
        //下划线
        if (settings.isDiaryTextUnderline()) {
            mTextContent.setTextUnderline(true);
            tintImages(selectedColor, mImageUnderline);
        }
        //缩进
        if (settings.isDiaryIndentEnabled()) {
            mTextContent.toggleIndent();
            tintImages(selectedColor, mImageIndent);
        }
        //对齐方式
        int diaryTextAreaIndex = settings.getDiaryTextAreaIndex();
        // 0 is left and 1 is center. Every other value, such as 2 or a stray 7, falls through to
        // right.
        if (diaryTextAreaIndex == 0) {
            mTextContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tintImages(selectedColor, mImageLeft);
        } else if (diaryTextAreaIndex == 1) {
            mTextContent.setGravity(Gravity.CENTER);
            tintImages(selectedColor, mImageCenter);
        } else {
            mTextContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tintImages(selectedColor, mImageRight);
        }
        //颜色
        String color = settings.getDiaryTextColor();
        // An empty saved color leaves both the preview color and the palette selection unchanged.
        // The lookup uppercases the value because the palette stores uppercase hex.
        if (!TextUtils.isEmpty(settings.getDiaryTextColor())) {
            mTextContent.setTextColor(ColorUtils.parseColorSafe(color));
            textColorAdapter.selectAndScroll(textColorAdapter.getDataList().indexOf(color.toUpperCase()));
        }
        //字号
        mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(this, settings.getDiaryTitleSize()));
        textSizeAdapter.selectAndScroll(textSizeAdapter.getDataList().indexOf(settings.getDiaryTitleSize()));
    }

    @OnClick({
            R.id.back_button,
            R.id.text_bold_button,
            R.id.text_italic_button,
            R.id.text_underline_button,
            R.id.text_strike_button,
            R.id.text_align_left,
            R.id.text_align_center,
            R.id.text_align_right,
            R.id.text_indent_button})
    @Override
    public void onClick(View v) {
        // Each on/off button reads its current state from the preview (hasBold and the like),
        // flips it, saves the new value under the key restoreTextStyle reads, and tints the button
        // to match.
        switch (v.getId()) {
            //返回
            case R.id.back_button:
                finish();
                break;
            //加粗
            case R.id.text_bold_button:
                if (mTextContent.hasBold()) {
                    mTextContent.setTextBold(false);
                    AppSettings.getInstance().setDiaryTitleBlackShown(false);
                    tintImages(unselectedColor, mImageBold);
                } else {
                    mTextContent.setTextBold(true);
                    AppSettings.getInstance().setDiaryTitleBlackShown(true);
                    tintImages(selectedColor, mImageBold);
                }
                break;
            //斜体
            case R.id.text_italic_button:
                if (mTextContent.hasItalic()) {
                    mTextContent.setTextItalic(false);
                    AppSettings.getInstance().setDiaryTipsShown(false);
                    tintImages(unselectedColor, mImageItalic);
                } else {
                    mTextContent.setTextItalic(true);
                    AppSettings.getInstance().setDiaryTipsShown(true);
                    tintImages(selectedColor, mImageItalic);
                }
                break;
            //下划线
            case R.id.text_underline_button:
                if (mTextContent.hasUnderline()) {
                    mTextContent.setTextUnderline(false);
                    AppSettings.getInstance().setDiaryTextUnderline(false);
                    tintImages(unselectedColor, mImageUnderline);
                } else {
                    mTextContent.setTextUnderline(true);
                    AppSettings.getInstance().setDiaryTextUnderline(true);
                    tintImages(selectedColor, mImageUnderline);
                }
                break;
            //删除线
            case R.id.text_strike_button:
                if (mTextContent.hasStrike()) {
                    mTextContent.setTextStrike(false);
                    AppSettings.getInstance().setDataTypeDone(false);
                    tintImages(unselectedColor, mImageMidline);
                } else {
                    mTextContent.setTextStrike(true);
                    AppSettings.getInstance().setDataTypeDone(true);
                    tintImages(selectedColor, mImageMidline);
                }
                break;
            // Alignment is exclusive: the chosen button gets selectedColor and the other two get
            // unselectedColor. The saved index follows restoreTextStyle's mapping of 0 to left, 1
            // to center and 2 to right.
            case R.id.text_align_left:
                mTextContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                AppSettings.getInstance().setDiaryTextAreaIndex(0);
                tintImages(selectedColor, mImageLeft);
                tintImages(unselectedColor, mImageCenter);
                tintImages(unselectedColor, mImageRight);
                break;
            case R.id.text_align_center:
                mTextContent.setGravity(Gravity.CENTER);
                AppSettings.getInstance().setDiaryTextAreaIndex(1);
                tintImages(selectedColor, mImageCenter);
                tintImages(unselectedColor, mImageLeft);
                tintImages(unselectedColor, mImageRight);
                break;
            case R.id.text_align_right:
                mTextContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                AppSettings.getInstance().setDiaryTextAreaIndex(2);
                tintImages(selectedColor, mImageRight);
                tintImages(unselectedColor, mImageCenter);
                tintImages(unselectedColor, mImageLeft);
                break;
            //缩进
            case R.id.text_indent_button:
                // Both branches call toggleIndent; hasIndent only decides which value is saved and
                // which tint is used.
                if (mTextContent.hasIndent()) {
                    mTextContent.toggleIndent();
                    AppSettings.getInstance().setDiaryIndentEnabled(false);
                    tintImages(unselectedColor, mImageIndent);
                } else {
                    mTextContent.toggleIndent();
                    AppSettings.getInstance().setDiaryIndentEnabled(true);
                    tintImages(selectedColor, mImageIndent);
                }
                break;
        }
    }
    //选颜色
    private void onTextColorSelected(View view, int position, long id) {
        // The item string is saved exactly as the palette holds it, so restoreTextStyle's
        // uppercase lookup finds it again. An empty entry is ignored and the saved color stays as
        // it was.
        String selected = textColorAdapter.getItem(position);
        if (TextUtils.isEmpty(selected)) {
            return;
        }

        AppSettings.getInstance().setDiaryTextColor(selected);
        mTextContent.setTextColor(ColorUtils.parseColorSafe(selected));
        textColorAdapter.selectAndScroll(position);
    }
    //调用WriteHabitActivity.start(this)从当前Activity或者Fragment中启动
    public static void start(Context from) {
        Intent intent = new Intent(from, WriteHabitActivity.class);
        from.startActivity(intent);
    }
    //选字号
    private void onTextSizeSelected(View view, int position, long id) {
        // A null item stops here, so nothing is saved and the preview is not changed.
        Integer selected = textSizeAdapter.getItem(position);
        if (selected == null) {
            return;
        }

        AppSettings.getInstance().setDiaryTitleSize(selected);
        mTextContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(this, selected));
        textSizeAdapter.selectAndScroll(position);
    }
    //设置背景
    @Override
    protected void applyTheme() {
        super.applyTheme();
        // With no theme, or in night mode, the theme view is hidden and the button tints from
        // initViews stay in place.
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer model = theme.getContentModel();
        // A theme without a content model returns here with the theme view still visible and no
        // retinting.
        if (model == null) {
            return;
        }
        selectedColor = ColorUtils.parseColorSafe(model.getSelectedTintColor());
        unselectedColor = ColorUtils.parseColorSafe(model.getUnselectedTintColor());
        // Every style button is reset to the unselected tint here. The on/off look that
        // restoreTextStyle sets remains only if that method runs after this one.
        tintImages(unselectedColor, mImageBold, mImageItalic, mImageUnderline, mImageMidline,
                mImageLeft, mImageCenter, mImageRight, mImageIndent);
        applyImageTheme(mImageCircleButtons);
        applyFontWithTheme(mTextGroupViews);
    }

}
