package com.ixriza.weatherwy.view.main.tweet;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.main.tweet.detail.TweetShareView;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.TabScaleTextLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class TweetPagerFragment_ViewBinding implements Unbinder {
  private TweetPagerFragment target;

  private View avatarView;

  /**
   * Every view lookup is required, so a layout missing any of these ids fails when the fragment
   * binds.
   */
  public TweetPagerFragment_ViewBinding(final TweetPagerFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabScaleTextLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    // The avatar view is kept separately so unbind can detach its click listener.
    view = Utils.findRequiredView(source, R.id.imageAvatar, "field 'mImageAvatar' and method 'onClick'");
    target.mImageAvatar = Utils.castView(view, R.id.imageAvatar, "field 'mImageAvatar'", CircleImageView.class);
    avatarView = view;
    // A debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'mCircleView'", CircleView.class);
    target.mLinearTool = Utils.findRequiredViewAsType(source, R.id.linearTool, "field 'mLinearTool'", LinearLayout.class);
    target.mTweetShareView = Utils.findRequiredViewAsType(source, R.id.layoutShare, "field 'mTweetShareView'", TweetShareView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.themeView, "field 'mThemeView'", ThemeView.class);
  }

  @Override
  public void unbind() {
    TweetPagerFragment target = this.target;
    // Unbinding twice is an error; target is cleared first so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment does not hold views after its layout is destroyed.
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mImageAvatar = null;
    target.mCircleView = null;
    target.mLinearTool = null;
    target.mTweetShareView = null;
    target.mThemeView = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
  }
}
