/*
 * Binds HomeActivity's view_pager field from the inflated view at construction and nulls it in
 * unbind. findRequiredViewAsType fails if the view is missing or is not a ViewPager. A second
 * unbind throws IllegalStateException because the activity reference is already cleared.
 */
package com.ixriza.weatherwy.view.main;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity activity;

  public HomeActivity_ViewBinding(HomeActivity activity, View view) {
    this.activity = activity;

    activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomeActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mViewPager = null;
  }
}
