/*
 * Connects RegisterActivity's layout to its fields and click handling, in the manner of
 * ButterKnife. The constructor looks up each view by ID under the given root and casts it into the
 * target's field. It routes clicks on five views to target.onClick through debouncing listeners,
 * and keeps those five views in its own fields. unbind reverses this: it clears every target field
 * and detaches each listener, and it can succeed only once per binding.
 */
package com.ixriza.weatherwy.view.register;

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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null check there relies on this to reject a second call.
   */
  private RegisterActivity target;

  /**
   * The views that received click listeners are kept here so unbind can detach them later;
   * imageCircleButtonView is the only one with no matching field on the target.
   */
  private View textCodeView;

  private View imagePrivacyView;

  private View btnRegisterView;

  private View btnRegisterTypeView;

  private View imageCircleButtonView;

  /**
   * Must run once the layout holding every listed ID exists under source; any ID not found makes
   * the required lookup throw, and the description string names the field or method in that error.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_code, "field 'mTextCode' and method 'onClick'");
    target.mTextCode = Utils.castView(view, R.id.text_code, "field 'mTextCode'", FontTextView.class);
    textCodeView = view;
    // Every listened view calls the same target.onClick, which must tell them apart by the View
    // passed in; the debouncing wrapper drops a repeated click that arrives before the previous
    // one has been reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mEditPhone'", FontEditText.class);
    target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'mEditEmail'", FontEditText.class);
    target.mEditCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'mEditCode'", FontEditText.class);
    target.mEditPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'mEditPwd'", FontEditText.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    target.mTextPrivacy = Utils.findRequiredViewAsType(source, R.id.text_privacy, "field 'mTextPrivacy'", SpanTextView.class);
    view = Utils.findRequiredView(source, R.id.image_privacy, "field 'mImagePrivacy' and method 'onClick'");
    target.mImagePrivacy = Utils.castView(view, R.id.image_privacy, "field 'mImagePrivacy'", ImageView.class);
    imagePrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = Utils.castView(view, R.id.btn_register, "field 'mBtnRegister'", FontTextView.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_type, "field 'mBtnRegisterType' and method 'onClick'");
    target.mBtnRegisterType = Utils.castView(view, R.id.btn_register_type, "field 'mBtnRegisterType'", FontTextView.class);
    btnRegisterTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRatioView = Utils.findRequiredViewAsType(source, R.id.ratio_view, "field 'mRatioView'", RatioCircleView.class);
    // Only a click handler is attached here; the same view is looked up again below to fill
    // mImageCircleButtons.
    view = Utils.findRequiredView(source, R.id.image_circle_button, "method 'onClick'");
    imageCircleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Required lookups throw rather than return null, so the filter keeps all three lines, in the
    // order line1, line2, line3.
    target.mLineViews = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.view_line1, "field 'mLineViews'"), 
        Utils.findRequiredView(source, R.id.view_line2, "field 'mLineViews'"), 
        Utils.findRequiredView(source, R.id.view_line3, "field 'mLineViews'"));
    target.mImageCircleButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image_circle_button, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind call fails here instead of dereferencing listener fields that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding on to views after its layout is gone.
    target.mTextCode = null;
    target.mEditPhone = null;
    target.mEditEmail = null;
    target.mEditCode = null;
    target.mEditPwd = null;
    target.mThemeView = null;
    target.mTextPrivacy = null;
    target.mImagePrivacy = null;
    target.mBtnRegister = null;
    target.mBtnRegisterType = null;
    target.mRatioView = null;
    target.mLineViews = null;
    target.mImageCircleButtons = null;

    // Removing each listener keeps a view that outlives this binding from calling onClick on the
    // target.
    textCodeView.setOnClickListener(null);
    textCodeView = null;
    imagePrivacyView.setOnClickListener(null);
    imagePrivacyView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    btnRegisterTypeView.setOnClickListener(null);
    btnRegisterTypeView = null;
    imageCircleButtonView.setOnClickListener(null);
    imageCircleButtonView = null;
  }
}
