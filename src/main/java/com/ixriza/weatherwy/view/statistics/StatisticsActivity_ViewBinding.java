/*
 * Connects StatisticsActivity's annotated fields and the close-button click to the views of an
 * inflated layout, and undoes this in unbind. The constructor looks up each view by id under
 * source, casts it to the field's type and assigns it. It also wraps the close button's click in a
 * debouncing listener that calls target.onClick, and fills the view arrays through
 * arrayFilteringNull. unbind may run once: it clears every field, detaches the click listener and
 * drops the target, and a second call throws.
 */
package com.ixriza.weatherwy.view.statistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.scwang.wave.MultiWaveHeader;

public class StatisticsActivity_ViewBinding implements Unbinder {
    private StatisticsActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View clickView;

    public StatisticsActivity_ViewBinding(final StatisticsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing under source or
        // the view has another type, so a layout mismatch shows at bind time.
        target.mTextTextCount = Utils.findRequiredViewAsType(source, R.id.statistics_text_count, "field 'mTextTextCount'", FontTextView.class);
        target.mTextDiaryCount = Utils.findRequiredViewAsType(source, R.id.statistics_diary_count, "field 'mTextDiaryCount'", FontTextView.class);
        target.mTextImageCount = Utils.findRequiredViewAsType(source, R.id.statistics_image_count, "field 'mTextImageCount'", FontTextView.class);
        target.mTextImageSize = Utils.findRequiredViewAsType(source, R.id.statistics_image_size, "field 'mTextImageSize'", FontTextView.class);
        target.mTextRegisterTime = Utils.findRequiredViewAsType(source, R.id.statistics_register_time, "field 'mTextRegisterTime'", FontTextView.class);
        target.mTextRegisterTimeDiff = Utils.findRequiredViewAsType(source, R.id.statistics_register_time_diff, "field 'mTextRegisterTimeDiff'", FontTextView.class);
        target.mWaveHeader = Utils.findRequiredViewAsType(source, R.id.statistics_multi_wave_header, "field 'mWaveHeader'", MultiWaveHeader.class);
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
        clickView = Utils.findRequiredView(source, R.id.global_btn_close, "method 'onClick'");
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap reaches onClick once.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The array order follows the ids listed here and must match the @BindViews order on the
        // activity's fields.
        target.mLinearCards = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.statistics_container_text_count, "field 'mLinearCards'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_container_diary_count, "field 'mLinearCards'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_container_image_count, "field 'mLinearCards'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_container_register_time, "field 'mLinearCards'", LinearLayout.class));
        target.mTextCountDesc = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.statistics_text_count_desc, "field 'mTextCountDesc'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_diary_count_desc, "field 'mTextCountDesc'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_image_size, "field 'mTextCountDesc'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_register_time_diff, "field 'mTextCountDesc'", FontTextView.class));
        target.mTextTypes = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.statistics_text_count_type, "field 'mTextTypes'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_diary_count_type, "field 'mTextTypes'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_image_size_type, "field 'mTextTypes'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_register_time_type, "field 'mTextTypes'", FontTextView.class));
        target.mTextCounts = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.statistics_text_count, "field 'mTextCounts'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_diary_count, "field 'mTextCounts'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_image_count, "field 'mTextCounts'", FontTextView.class),
                Utils.findRequiredViewAsType(source, R.id.statistics_register_time, "field 'mTextCounts'", FontTextView.class));
        // A one-element array, so the close button can be passed to applyImageTheme.
        target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.global_btn_close, "field 'mImageCircleButtons'", ImageView.class));
    }

    @Override
    public void unbind() {
        // Reads the target into a local before clearing the field, so the bound fields can still
        // be nulled through it.
        StatisticsActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextTextCount = null;
        target.mTextDiaryCount = null;
        target.mTextImageCount = null;
        target.mTextImageSize = null;
        target.mTextRegisterTime = null;
        target.mTextRegisterTimeDiff = null;
        target.mWaveHeader = null;
        target.mThemeView = null;
        target.mLinearCards = null;
        target.mTextCountDesc = null;
        target.mTextTypes = null;
        target.mTextCounts = null;
        target.mImageCircleButtons = null;

        // Detaching the listener stops the button from calling into an activity whose bindings are
        // cleared.
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
