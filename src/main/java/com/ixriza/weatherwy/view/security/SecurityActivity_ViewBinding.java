/*
 * Binds a SecurityActivity to its inflated layout. The constructor looks up required views by
 * resource id and stores them in the activity's fields, either as single views or as ordered
 * arrays. It also attaches debouncing click listeners to twelve views, and each one forwards to
 * the activity's single onClick(View) handler. unbind reverses all of this once: it clears the
 * activity's fields, detaches every listener, and throws IllegalStateException if called a second
 * time.
 */
package com.ixriza.weatherwy.view.security;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

public class SecurityActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: non-null from construction until the first unbind, null
   * afterwards.
   */
  private SecurityActivity target;

  /**
   * This and the other View fields below are kept only so unbind can remove the listener from the
   * same view instance the constructor attached it to.
   */
  private View viewCircleButton;

  private View viewQq;

  private View viewNickname;

  private View viewEmail;

  private View viewSecType;

  private View viewScan;

  private View viewWx;

  private View viewSignature;

  private View viewSecPhone;

  private View viewDateGender;

  private View viewHandle;

  private View viewSecGroup;

  /**
   * Every lookup is "required", so a missing id or wrong view type throws during construction. Any
   * fields assigned before that point stay assigned, and no Unbinder is returned.
   */
  public SecurityActivity_ViewBinding(final SecurityActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the exception message when the view is absent or not
    // a FontTextView.
    target.mTextNickname = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'mTextNickname'", FontTextView.class);
    target.mTextSignature = Utils.findRequiredViewAsType(source, R.id.text_signature, "field 'mTextSignature'", FontTextView.class);
    target.mTextQQ = Utils.findRequiredViewAsType(source, R.id.text_qq, "field 'mTextQQ'", FontTextView.class);
    target.mTextWX = Utils.findRequiredViewAsType(source, R.id.text_wx, "field 'mTextWX'", FontTextView.class);
    target.mTextPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'mTextPhone'", FontTextView.class);
    target.mTextEmail = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'mTextEmail'", FontTextView.class);
    target.mTextGender = Utils.findRequiredViewAsType(source, R.id.text_gender, "field 'mTextGender'", FontTextView.class);
    target.mTextPwd = Utils.findRequiredViewAsType(source, R.id.text_pwd, "field 'mTextPwd'", FontTextView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme, "field 'mThemeView'", ThemeView.class);
    target.mSwitchFingerprint = Utils.findRequiredViewAsType(source, R.id.switcher_fingerprint, "field 'mSwitchFingerprint'", ToggleButton.class);
    // circle_button is looked up twice: here for its click listener and again at the end for
    // mImageCircleButtons, so both refer to the same view object.
    view = Utils.findRequiredView(source, R.id.circle_button, "method 'onClick'");
    viewCircleButton = view;
    // The anonymous listener captures the final target. Every bound view shares target.onClick, so
    // the activity must tell the clicks apart by the View it receives (for example, by its id).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining click bindings repeat the same pattern: look up, remember in a field for
    // unbind, then attach a debouncing listener that forwards to onClick.
    view = Utils.findRequiredView(source, R.id.fl_nickname, "method 'onClick'");
    viewNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_signature, "method 'onClick'");
    viewSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_qq, "method 'onClick'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_wx, "method 'onClick'");
    viewWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_sec_phone, "method 'onClick'");
    viewSecPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_email, "method 'onClick'");
    viewEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_date_gender, "method 'onClick'");
    viewDateGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_handle, "method 'onClick'");
    viewHandle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_scan, "method 'onClick'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_sec_group, "method 'onClick'");
    viewSecGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_sec_type, "method 'onClick'");
    viewSecType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // arrayFilteringNull would drop null entries, but required lookups throw instead of returning
    // null. So each array always has exactly as many elements as ids listed, which here is one.
    target.mImageCircleButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.circle_button, "field 'mImageCircleButtons'", ImageView.class));
    // Order is significant. mImageArrows and mTextGroups are built in matching order (group, type,
    // logout), so index 1 of each refers to the type row's arrow and text.
    target.mImageArrows = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.img_group, "field 'mImageArrows'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.img_type, "field 'mImageArrows'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.img_logout_arrow, "field 'mImageArrows'", ImageView.class));
    target.mTextGroups = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.text_group, "field 'mTextGroups'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type, "field 'mTextGroups'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'mTextGroups'", FontTextView.class));
    // Eleven entries in id order: text_type_1 is index 0 and text_type_11 is index 10. Code that
    // indexes this array must stay within 0..10, and adding a layout id here changes that range.
    target.mTextTypes = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.text_type_1, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_2, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_3, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_4, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_5, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_6, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_7, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_8, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_9, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_10, "field 'mTextTypes'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.text_type_11, "field 'mTextTypes'", FontTextView.class));
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the guard and the clearing below work on one snapshot, even
    // after this.target is nulled.
    SecurityActivity target = this.target;
    // A second unbind, or one after a failed constructor that never returned, has nothing to clear
    // and is reported as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so a repeated call fails at the guard instead of clearing the
    // fields twice.
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout. Code in the activity
    // that runs after unbind will see these fields as null.
    target.mTextNickname = null;
    target.mTextSignature = null;
    target.mTextQQ = null;
    target.mTextWX = null;
    target.mTextPhone = null;
    target.mTextEmail = null;
    target.mTextGender = null;
    target.mTextPwd = null;
    target.mThemeView = null;
    target.mSwitchFingerprint = null;
    // The array fields are cleared as whole references. The individual views inside them are not
    // touched.
    target.mImageCircleButtons = null;
    target.mImageArrows = null;
    target.mTextGroups = null;
    target.mTextTypes = null;

    // Removing each listener breaks the view-to-listener-to-activity reference chain created in
    // the constructor. Each field is then nulled so this binding no longer holds the view either.
    viewCircleButton.setOnClickListener(null);
    viewCircleButton = null;
    viewNickname.setOnClickListener(null);
    viewNickname = null;
    viewSignature.setOnClickListener(null);
    viewSignature = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWx.setOnClickListener(null);
    viewWx = null;
    viewSecPhone.setOnClickListener(null);
    viewSecPhone = null;
    viewEmail.setOnClickListener(null);
    viewEmail = null;
    viewDateGender.setOnClickListener(null);
    viewDateGender = null;
    viewHandle.setOnClickListener(null);
    viewHandle = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewSecGroup.setOnClickListener(null);
    viewSecGroup = null;
    // The last listener view cleared. After this the binding holds no references to views or to
    // the activity.
    viewSecType.setOnClickListener(null);
    viewSecType = null;
  }
}
