/*
 * Looks up the ViewPager with id mViewPager in the given root view, stores it in the activity's
 * field, and clears that field again on unbind.
 */
package com.ixriza.weatherwy.view.history.detail;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class DiaryHistoryDetailViewPagerActivity_ViewBinding implements Unbinder {
  private DiaryHistoryDetailViewPagerActivity target;

  public DiaryHistoryDetailViewPagerActivity_ViewBinding(DiaryHistoryDetailViewPagerActivity target, View source) {
    this.target = target;

    // Throws with an error naming the field when the view is missing or not a ViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DiaryHistoryDetailViewPagerActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaves the activity's mViewPager null, which its methods check for.
    target.mViewPager = null;
  }
}
