/*
 * Binds the pager view from the inflated layout into MainActivity and clears it again on unbind.
 */
package com.ixriza.weatherwy.view.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;
    // Throws if the layout has no main_view_pager or that view is not a MainViewPager.
    activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_view_pager, "field 'mViewPager'", MainViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = activity;
    // A second unbind throws, because the first call nulls the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;
    target.mViewPager = null;
  }
}
