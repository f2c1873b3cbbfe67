/*
 * Screen showing diary, text, image and registration-time statistics. initViews creates a
 * StatisticsPresenter with this activity as its view, and results come back through the
 * StatisticsView callbacks. Each callback writes into the bound text fields unless the activity is
 * already destroyed. applyTheme either hides the ThemeView when there is no theme or night mode is
 * on, or recolors the wave header, cards and texts from the theme's content model. The close
 * button finishes the activity.
 */
package com.ixriza.weatherwy.view.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import app.util.ColorUtils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.base.activity.BaseActivity;
import com.ixriza.weatherwy.bean.BackgroundLayer;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.scwang.wave.MultiWaveHeader;

import contract.StatisticsPresenterContract;
import contract.StatisticsView;

@SuppressLint("NonConstantResourceId")
public class StatisticsActivity extends BaseActivity implements View.OnClickListener, StatisticsView {

    @BindView(R.id.statistics_text_count)
    FontTextView mTextTextCount;

    @BindView(R.id.statistics_diary_count)
    FontTextView mTextDiaryCount;

    @BindView(R.id.statistics_image_count)
    FontTextView mTextImageCount;

    @BindView(R.id.statistics_image_size)
    FontTextView mTextImageSize;

    @BindView(R.id.statistics_register_time)
    FontTextView mTextRegisterTime;

    @BindView(R.id.statistics_register_time_diff)
    FontTextView mTextRegisterTimeDiff;

    @BindView(R.id.statistics_multi_wave_header)
    MultiWaveHeader mWaveHeader;

    @BindView(R.id.theme_view)
    ThemeView mThemeView;

    /**
     * The view arrays exist so applyTheme can color groups of views in loops.
     */
    @BindViews({R.id.statistics_container_text_count, R.id.statistics_container_diary_count, R.id.statistics_container_image_count, R.id.statistics_container_register_time})
    LinearLayout[] mLinearCards;

    /**
     * statistics_image_size and statistics_register_time_diff are also bound to single fields, so
     * the same views receive both a value and the secondary text color.
     */
    @BindViews({R.id.statistics_text_count_desc, R.id.statistics_diary_count_desc, R.id.statistics_image_size, R.id.statistics_register_time_diff})
    FontTextView[] mTextCountDesc;

    @BindViews({R.id.statistics_text_count_type, R.id.statistics_diary_count_type, R.id.statistics_image_size_type, R.id.statistics_register_time_type})
    FontTextView[] mTextTypes;

    @BindViews({R.id.statistics_text_count, R.id.statistics_diary_count, R.id.statistics_image_count, R.id.statistics_register_time})
    FontTextView[] mTextCounts;

    @BindViews({R.id.global_btn_close})
    ImageView[] mImageCircleButtons;


    public static void start(Context context) {
        context.startActivity(new Intent(context, StatisticsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void initViews() {
        // No reference to the presenter is kept in this activity.
        new StatisticsPresenter(this);
    }

    @Override
    protected void initListeners() {
        // Only the status bar mode is set here; the close click is wired through the @OnClick
        // binding.
        setStatusBarDarkMode(false);
    }

    @OnClick({R.id.global_btn_close})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.global_btn_close) {
            finish();
        }
    }

    /**
     * Empty; the given listener is not stored.
     */
    @Override
    public void onListenerAttached(StatisticsPresenterContract listener) {

    }

    /**
     * The isDestroyed check keeps results from being written into the views of a destroyed
     * activity.
     */
    @Override
    public void onDiaryStatsLoaded(long diaryCount, long textCount) {
        if (isDestroyed()) {
            return;
        }
        mTextDiaryCount.setText(String.valueOf(diaryCount));
        mTextTextCount.setText(String.valueOf(textCount));
    }

    @Override
    public void onImageStatsLoaded(long imageCount, String imageSize) {
        if (isDestroyed()) {
            return;
        }
        mTextImageCount.setText(String.valueOf(imageCount));
        mTextImageSize.setText(imageSize);
    }

    @Override
    public void onRegisterTimeLoaded(String time, String timeDesc) {
        if (isDestroyed()) {
            return;
        }
        mTextRegisterTime.setText(time);
        mTextRegisterTimeDiff.setText(timeDesc);
    }

    /**
     * A missing content model returns early without hiding the ThemeView or recoloring anything.
     * Otherwise the wave's start and close colors both use the theme color, and the cards use the
     * card color. Descriptions use the secondary text color, while type labels and counts share
     * the main text color.
     */
    @Override
    protected void applyTheme() {
        super.applyTheme();
        if (theme == null || nightMode) {
            mThemeView.setVisibility(View.GONE);
            return;
        }
        BackgroundLayer model = theme.getContentModel();
        if (model == null) {
            return;
        }
        applyImageTheme(mImageCircleButtons);
        mWaveHeader.setStartColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        mWaveHeader.setCloseColor(ColorUtils.parseColorSafe(model.getThemeColor()));
        for (LinearLayout layout : mLinearCards) {
            layout.setBackgroundColor(ColorUtils.parseColorSafe(model.getCardColor()));
        }
        for (FontTextView textView : mTextCountDesc) {
            textView.setTextColor(ColorUtils.parseColorSafe(model.getSecondaryTextColor()));
        }
        for (FontTextView textView : mTextTypes) {
            textView.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        }
        for (FontTextView textView : mTextCounts) {
            textView.setTextColor(ColorUtils.parseColorSafe(model.getMainTextColor()));
        }
    }
}
