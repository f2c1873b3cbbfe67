/*
 * Connects LoginActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it. For
 * the seven clickable views it also attaches a debouncing listener that forwards to
 * LoginActivity.onClick. unbind reverses this by nulling the activity's fields and detaching every
 * listener, and works only once per instance.
 */
package com.ixriza.weatherwy.view.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.RatioCircleView;
import com.ixriza.weatherwy.widget.SpanTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private LoginActivity target;

  /**
   * These references are kept so unbind can detach listeners, including from btn_qq, btn_wechat
   * and btn_skip, which have no field on the activity.
   */
  private View viewBtnSkip;

  private View viewImagePrivacy;

  private View viewTextForget;

  private View viewTextRegister;

  private View viewBtnQq;

  private View viewBtnWechat;

  private View viewBtnLogin;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view between lookup, cast and attaching the listener.
    View view;
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mEditPhone'", FontEditText.class);
    target.mEditPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'mEditPwd'", FontEditText.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    // findRequiredView throws when the id is missing from the layout, and the description names
    // the field and method in the error.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", FontTextView.class);
    viewBtnLogin = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a quick double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_forget, "field 'mTextForget' and method 'onClick'");
    target.mTextForget = Utils.castView(view, R.id.text_forget, "field 'mTextForget'", FontTextView.class);
    viewTextForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_register, "field 'mTextRegister' and method 'onClick'");
    target.mTextRegister = Utils.castView(view, R.id.text_register, "field 'mTextRegister'", FontTextView.class);
    viewTextRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRatioView = Utils.findRequiredViewAsType(source, R.id.ratio_view, "field 'mRatioView'", RatioCircleView.class);
    target.mTextPrivacy = Utils.findRequiredViewAsType(source, R.id.text_privacy, "field 'mTextPrivacy'", SpanTextView.class);
    view = Utils.findRequiredView(source, R.id.image_privacy, "field 'mImagePrivacy' and method 'onClick'");
    target.mImagePrivacy = Utils.castView(view, R.id.image_privacy, "field 'mImagePrivacy'", ImageView.class);
    viewImagePrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views are looked up only to attach the listener; nothing is stored on the activity.
    view = Utils.findRequiredView(source, R.id.btn_qq, "method 'onClick'");
    viewBtnQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_wechat, "method 'onClick'");
    viewBtnWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'onClick'");
    viewBtnSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Builds mLineViews in left, right order; both lookups are required, so neither entry is null
    // here.
    target.mLineViews = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.line_left, "field 'mLineViews'"), 
        Utils.findRequiredView(source, R.id.line_right, "field 'mLineViews'"));
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the activity holds none of them after unbind.
    target.mEditPhone = null;
    target.mEditPwd = null;
    target.mThemeView = null;
    target.mBtnLogin = null;
    target.mTextForget = null;
    target.mTextRegister = null;
    target.mRatioView = null;
    target.mTextPrivacy = null;
    target.mImagePrivacy = null;
    target.mLineViews = null;

    // Each listener captures target, so removing it stops the views from keeping the activity
    // reachable.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewTextForget.setOnClickListener(null);
    viewTextForget = null;
    viewTextRegister.setOnClickListener(null);
    viewTextRegister = null;
    viewImagePrivacy.setOnClickListener(null);
    viewImagePrivacy = null;
    viewBtnQq.setOnClickListener(null);
    viewBtnQq = null;
    viewBtnWechat.setOnClickListener(null);
    viewBtnWechat = null;
    viewBtnSkip.setOnClickListener(null);
    viewBtnSkip = null;
  }
}
