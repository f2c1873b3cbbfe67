/*
 * Connects a SettingActivity to the views of its inflated layout and routes their clicks back to
 * it. The constructor looks up each view under source by resource id and stores it in the
 * activity's fields or in three arrays. It gives 22 views a debouncing click listener that passes
 * the clicked view to the activity's onClick, which must tell them apart by that view. The
 * clickable views are also kept here so that unbind can later detach their listeners and clear
 * every activity field the constructor set. Construction comes first, and unbind may run only
 * once: a second call finds activity null and throws.
 */
package com.ixriza.weatherwy.view.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

/**
 * Each bound view is required: a missing id or a view of the wrong class makes the constructor
 * throw instead of leaving a field null.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks bindings that were already
   * released.
   */
  private SettingActivity activity;

  /**
   * Kept only so unbind can remove the listener from this view, because the activity's
   * mLinearInvitation field is nulled first.
   */
  private View invitationView;

  /**
   * Serves the same purpose as invitationView, for the import row.
   */
  private View importView;

  /**
   * clickTarget1 to clickTarget20 hold views that are bound only for clicks and have no activity
   * field. Each one is needed solely to detach its listener in unbind.
   */
  private View clickTarget1;

  private View clickTarget2;

  private View clickTarget3;

  private View clickTarget4;

  private View clickTarget5;

  private View clickTarget6;

  private View clickTarget7;

  private View clickTarget8;

  private View clickTarget9;

  private View clickTarget10;

  private View clickTarget11;

  private View clickTarget12;

  private View clickTarget13;

  private View clickTarget14;

  private View clickTarget15;

  private View clickTarget16;

  private View clickTarget17;

  private View clickTarget18;

  private View clickTarget19;

  private View clickTarget20;

  /**
   * Every lookup searches below source. The quoted description string is used only to build the
   * exception message when a view is missing or mistyped.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.activity = target;

    // This variable is reused for each clickable view in turn. It is safe because each listener
    // captures target, not view.
    View view;
    // findRequiredViewAsType finds the view by id and casts it to FontTextView. It throws if
    // either step fails.
    target.mTextAlertTime = Utils.findRequiredViewAsType(source, R.id.text_alert_time, "field 'mTextAlertTime'", FontTextView.class);
    target.mTextImageCount = Utils.findRequiredViewAsType(source, R.id.text_image_count, "field 'mTextImageCount'", FontTextView.class);
    target.mTextPDFCount = Utils.findRequiredViewAsType(source, R.id.text_pdf_count, "field 'mTextPDFCount'", FontTextView.class);
    target.mTextPwd = Utils.findRequiredViewAsType(source, R.id.text_pwd, "field 'mTextPwd'", FontTextView.class);
    target.mTextVipType = Utils.findRequiredViewAsType(source, R.id.text_vip_type, "field 'mTextVipType'", FontTextView.class);
    target.mTextInvitationType = Utils.findRequiredViewAsType(source, R.id.text_invitation_type, "field 'mTextInvitationType'", FontTextView.class);
    target.mTreeHole = Utils.findRequiredViewAsType(source, R.id.tree_hole, "field 'mTreeHole'", ToggleButton.class);
    target.mTBTheme = Utils.findRequiredViewAsType(source, R.id.tb_theme, "field 'mTBTheme'", ToggleButton.class);
    target.mTBSystemDarkTheme = Utils.findRequiredViewAsType(source, R.id.tb_system_dark_theme, "field 'mTBSystemDarkTheme'", ToggleButton.class);
    target.mTBOffline = Utils.findRequiredViewAsType(source, R.id.tb_offline, "field 'mTBOffline'", ToggleButton.class);
    target.mTextVipGroup = Utils.findRequiredViewAsType(source, R.id.text_vip_group, "field 'mTextVipGroup'", FontTextView.class);
    target.mTextDataGroup = Utils.findRequiredViewAsType(source, R.id.text_data_group, "field 'mTextDataGroup'", FontTextView.class);
    target.mTextSettingGroup = Utils.findRequiredViewAsType(source, R.id.text_setting_group, "field 'mTextSettingGroup'", FontTextView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_normal_general, "field 'mThemeView'", ThemeView.class);
    // For views that are both fields and click targets, the lookup and cast are split: the untyped
    // view gets the listener, and the cast copy goes into the field.
    view = Utils.findRequiredView(source, R.id.linear_invitation, "field 'mLinearInvitation' and method 'onClick'");
    // castView throws if the view is not a LinearLayout, so the field is never assigned a wrong
    // type.
    target.mLinearInvitation = Utils.castView(view, R.id.linear_invitation, "field 'mLinearInvitation'", LinearLayout.class);
    invitationView = view;
    // DebouncingOnClickListener drops further clicks until its pending reset runs, so a quick
    // double tap calls onClick only once. Every listener here forwards to the same activity method
    // with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_import, "field 'mLinearImport' and method 'onClick'");
    target.mLinearImport = Utils.castView(view, R.id.linear_import, "field 'mLinearImport'", LinearLayout.class);
    importView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // firstImage is bound twice: here as a click target, and again below as the only element of
    // mImageCircleButtons.
    view = Utils.findRequiredView(source, R.id.firstImage, "method 'onClick'");
    clickTarget1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, the views are bound only for their clicks. Each one is stored in the next
    // clickTarget field, in the same order that unbind releases them.
    view = Utils.findRequiredView(source, R.id.click_view7_2, "method 'onClick'");
    clickTarget2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_guide, "method 'onClick'");
    clickTarget3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_other_project, "method 'onClick'");
    clickTarget4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_about, "method 'onClick'");
    clickTarget5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_user_guide, "method 'onClick'");
    clickTarget6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_conversion, "method 'onClick'");
    clickTarget7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_watermark, "method 'onClick'");
    clickTarget8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_cloud, "method 'onClick'");
    clickTarget9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_offline, "method 'onClick'");
    clickTarget10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_accounts, "method 'onClick'");
    clickTarget11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_login, "method 'onClick'");
    clickTarget12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_zone, "method 'onClick'");
    clickTarget13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_payment_setting, "method 'onClick'");
    clickTarget14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.click_view12_2, "method 'onClick'");
    clickTarget15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_fingerprint, "method 'onClick'");
    clickTarget16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_pwd, "method 'onClick'");
    clickTarget17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The lookup uses the id id_02e1 as it stands. Like the others, it throws if the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.id_02e1, "method 'onClick'");
    clickTarget18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_alert_pwd, "method 'onClick'");
    clickTarget19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last click target. After it, only the three view arrays remain to be filled.
    view = Utils.findRequiredView(source, R.id.frame_theme, "method 'onClick'");
    clickTarget20 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Builds mTextViews from 21 required FontTextViews in the listed order. Since each lookup
    // throws instead of returning null, the null filter removes nothing, and the array always has
    // 21 elements.
    target.mTextViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.text_fingerprint, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_tree_hole, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_zone, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_cloud, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_day_night, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_offline, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_accounts, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_cancel_language, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_keyboard, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_scaner, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_ocr_language, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_custom, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_check, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_remove, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_merge, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_clear, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_add, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_theme_normal_general, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_conversion, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_vip_handling, "field 'mTextViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_about, "field 'mTextViews'", FontTextView.class));
    // Builds mImageViews the same way from 17 required ImageViews, so its length is 17 and the
    // order matches the argument list.
    target.mImageViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.image_about, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_scanner, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_watermark, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_other_pwd, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_other_user, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_compass, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_privacy, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_language, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_vip, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_payment, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_keyboard, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_accounts, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_offline, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_guide, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_add, "field 'mImageViews'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.image_feedback, "field 'mImageViews'", ImageView.class));
    // A one-element array holding the same firstImage view that clickTarget1 refers to.
    target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.firstImage, "field 'mImageCircleButtons'", ImageView.class));
  }

  /**
   * Releases the activity's view references and detaches every listener the constructor attached,
   * so the layout no longer calls back into the activity.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.activity;
    // A second call, or a call after a failed constructor left activity null, throws here before
    // anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // activity is cleared first, so the guard above rejects any later call even if the rest of
    // this method throws.
    this.activity = null;

    // Nulls the same 19 activity fields the constructor assigned, including the three arrays.
    target.mTextAlertTime = null;
    target.mTextImageCount = null;
    target.mTextPDFCount = null;
    target.mTextPwd = null;
    target.mTextVipType = null;
    target.mTextInvitationType = null;
    target.mTreeHole = null;
    target.mTBTheme = null;
    target.mTBSystemDarkTheme = null;
    target.mTBOffline = null;
    target.mTextVipGroup = null;
    target.mTextDataGroup = null;
    target.mTextSettingGroup = null;
    target.mThemeView = null;
    target.mLinearInvitation = null;
    target.mLinearImport = null;
    target.mTextViews = null;
    target.mImageViews = null;
    target.mImageCircleButtons = null;

    // Listeners are removed through the views kept in this object, because the activity's fields
    // were already set to null above.
    invitationView.setOnClickListener(null);
    invitationView = null;
    importView.setOnClickListener(null);
    importView = null;
    clickTarget1.setOnClickListener(null);
    clickTarget1 = null;
    clickTarget2.setOnClickListener(null);
    clickTarget2 = null;
    clickTarget3.setOnClickListener(null);
    clickTarget3 = null;
    clickTarget4.setOnClickListener(null);
    clickTarget4 = null;
    clickTarget5.setOnClickListener(null);
    clickTarget5 = null;
    clickTarget6.setOnClickListener(null);
    clickTarget6 = null;
    clickTarget7.setOnClickListener(null);
    clickTarget7 = null;
    clickTarget8.setOnClickListener(null);
    clickTarget8 = null;
    clickTarget9.setOnClickListener(null);
    clickTarget9 = null;
    clickTarget10.setOnClickListener(null);
    clickTarget10 = null;
    clickTarget11.setOnClickListener(null);
    clickTarget11 = null;
    clickTarget12.setOnClickListener(null);
    clickTarget12 = null;
    clickTarget13.setOnClickListener(null);
    clickTarget13 = null;
    clickTarget14.setOnClickListener(null);
    clickTarget14 = null;
    clickTarget15.setOnClickListener(null);
    clickTarget15 = null;
    clickTarget16.setOnClickListener(null);
    clickTarget16 = null;
    clickTarget17.setOnClickListener(null);
    clickTarget17 = null;
    clickTarget18.setOnClickListener(null);
    clickTarget18 = null;
    clickTarget19.setOnClickListener(null);
    clickTarget19 = null;
    // After this line no field of this object refers to a view, and the object cannot be bound
    // again.
    clickTarget20.setOnClickListener(null);
    clickTarget20 = null;
  }
}
