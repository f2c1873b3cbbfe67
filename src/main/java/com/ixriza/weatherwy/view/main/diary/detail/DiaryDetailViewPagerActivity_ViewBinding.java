/*
 * Binds the detail pager activity's three views: the constructor finds each id in the source view
 * and stores it in the target's field, and it fails if a view is missing or of the wrong type.
 * unbind sets those fields back to null.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class DiaryDetailViewPagerActivity_ViewBinding implements Unbinder {
    private DiaryDetailViewPagerActivity activity;

    public DiaryDetailViewPagerActivity_ViewBinding(DiaryDetailViewPagerActivity target, View source) {
        this.activity = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_diary, "field 'mViewPager'", ViewPager.class);
        target.mShareView = Utils.findRequiredViewAsType(source, R.id.diary_detail_share_view, "field 'mShareView'", DiaryDetailShareView.class);
        target.mOriginShareView = Utils.findRequiredViewAsType(source, R.id.diary_detail_origin_share_view, "field 'mOriginShareView'", DiaryOriginDetailShareView.class);
    }

    @Override
    public void unbind() {
        DiaryDetailViewPagerActivity target = activity;
        if (target != null) {
            // The stored reference is cleared first, so a second unbind call reaches the else
            // branch and throws.
            activity = null;

            target.mViewPager = null;
            target.mShareView = null;
            target.mOriginShareView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
