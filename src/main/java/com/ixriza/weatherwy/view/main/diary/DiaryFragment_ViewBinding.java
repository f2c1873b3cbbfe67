/*
 * Binds DiaryFragment's views from a root view and routes clicks on four of them to
 * DiaryFragment.onClick through debouncing listeners. The constructor fills the fragment's fields
 * and keeps each clickable view in its own field. unbind clears those fields and detaches the
 * listeners, and only one call is allowed: a second call throws IllegalStateException.
 */
package com.ixriza.weatherwy.view.main.diary;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * DiaryFragment 的 ButterKnife View 绑定类。
 *
 * <p>绑定分类、天气、头像、添加按钮和加载视图，并注册点击事件。</p>
 */
public class DiaryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DiaryFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View categoryView;

  private View avatarView;

  private View addView;

  private View locationView;

  public DiaryFragment_ViewBinding(DiaryFragment target, View source) {
    this.target = target;

    // findRequiredView fails on a missing id, and its message names the field and method that need
    // that view.
    View imageCategory = Utils.findRequiredView(source, R.id.image_category, "field 'mImageCategory' and method 'onClick'");
    target.mImageCategory = Utils.castView(imageCategory, R.id.image_category, "field 'mImageCategory'", ImageView.class);
    categoryView = imageCategory;
    // Each tap passes the view to onClick, which branches on the view's id.
    imageCategory.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'mTextWeather'", FontTextView.class);
    target.mTextWeatherInfo = Utils.findRequiredViewAsType(source, R.id.text_weatherInfo, "field 'mTextWeatherInfo'", FontTextView.class);
    View imageAvatar = Utils.findRequiredView(source, R.id.image_avatar, "field 'mImageAvatar' and method 'onClick'");
    target.mImageAvatar = Utils.castView(imageAvatar, R.id.image_avatar, "field 'mImageAvatar'", CircleImageView.class);
    avatarView = imageAvatar;
    imageAvatar.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'mCircleView'", CircleView.class);
    View frameAdd = Utils.findRequiredView(source, R.id.frame_add, "field 'mFrameAdd' and method 'onClick'");
    target.mFrameAdd = Utils.castView(frameAdd, R.id.frame_add, "field 'mFrameAdd'", FrameLayout.class);
    addView = frameAdd;
    frameAdd.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.spinKit, "field 'mLoadingView'", SpinKitView.class);
    // The location image has only a click handler, with no fragment field.
    View location = Utils.findRequiredView(source, R.id.image_location, "method 'onClick'");
    locationView = location;
    location.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is kept so the fields can still be cleared after this.target is set to null.
    DiaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageCategory = null;
    target.mTextWeather = null;
    target.mTextWeatherInfo = null;
    target.mImageAvatar = null;
    target.mCircleView = null;
    target.mFrameAdd = null;
    target.mLoadingView = null;

    // Removing the listeners stops these views from keeping a reference to the fragment.
    categoryView.setOnClickListener(null);
    categoryView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    addView.setOnClickListener(null);
    addView = null;
    locationView.setOnClickListener(null);
    locationView = null;
  }
}
