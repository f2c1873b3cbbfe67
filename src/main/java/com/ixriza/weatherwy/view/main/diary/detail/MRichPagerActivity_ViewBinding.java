/*
 * Connects three views of MRichPagerActivity, the pager and two share views, by resource id in the
 * constructor, which fails through Utils.findRequiredViewAsType if a view is missing. unbind
 * clears those fields and drops the activity reference.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class MRichPagerActivity_ViewBinding implements Unbinder {
    private MRichPagerActivity target;

    public MRichPagerActivity_ViewBinding(MRichPagerActivity target, View source) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.picture_detail_pager, "field 'mViewPager'", ViewPager.class);
        target.mShareView = Utils.findRequiredViewAsType(source, R.id.picture_share_view, "field 'mShareView'", DiaryDetailShareView.class);
        target.mOriginShareView = Utils.findRequiredViewAsType(source, R.id.picture_origin_share_view, "field 'mOriginShareView'", DiaryOriginDetailShareView.class);
    }

    @Override
    public void unbind() {
        MRichPagerActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException rather than
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mViewPager = null;
        target.mShareView = null;
        target.mOriginShareView = null;
    }
}
