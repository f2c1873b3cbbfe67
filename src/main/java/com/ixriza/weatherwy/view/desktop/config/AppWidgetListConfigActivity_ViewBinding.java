/*
 * Binds AppWidgetListConfigActivity's config, privacy, preview and picker views from a root view
 * into its fields, and sends clicks on the commit text, keyboard image and privacy row to its
 * single onClick. unbind reverses this by nulling every bound field and detaching the three
 * listeners. The constructor runs first, and unbind may run only once because it throws on a
 * repeat. Any missing id or wrong view type raises an exception during construction, so the layout
 * must supply all of them.
 */
package com.ixriza.weatherwy.view.desktop.config;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CodeView;
import com.ixriza.weatherwy.widget.FontTextView;

public class AppWidgetListConfigActivity_ViewBinding implements Unbinder {
  private AppWidgetListConfigActivity target;

  /**
   * The three clickable views are kept only so unbind can detach their listeners, because each
   * anonymous listener captures the activity.
   */
  private View view2131296687;

  private View view2131297271;

  private View view2131297257;

  public AppWidgetListConfigActivity_ViewBinding(final AppWidgetListConfigActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id under source and casts it. It throws an exception
    // naming the field if the view is absent or of another type.
    target.mLinearRootConfig = Utils.findRequiredViewAsType(source, R.id.linear_root_config, "field 'mLinearRootConfig'", LinearLayout.class);
    target.mLinearRootPrivacy = Utils.findRequiredViewAsType(source, R.id.linear_root_privacy, "field 'mLinearRootPrivacy'", LinearLayout.class);
    target.mLinearPreview = Utils.findRequiredViewAsType(source, R.id.linear_preview, "field 'mLinearPreview'", LinearLayout.class);
    target.mLinearConfig = Utils.findRequiredViewAsType(source, R.id.linear_config, "field 'mLinearConfig'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", FontTextView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", FontTextView.class);
    target.mColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.color_recycler_view, "field 'mColorRecyclerView'", RecyclerView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mTextAlpha = Utils.findRequiredViewAsType(source, R.id.text_alpha, "field 'mTextAlpha'", FontTextView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mRadioWhite = Utils.findRequiredViewAsType(source, R.id.radio_white, "field 'mRadioWhite'", RadioButton.class);
    target.mRadioBlack = Utils.findRequiredViewAsType(source, R.id.radio_black, "field 'mRadioBlack'", RadioButton.class);
    // A view that is both a field and a click target is found once untyped, then cast for the
    // field and reused for the listener. The field and the listener therefore share one instance.
    view = Utils.findRequiredView(source, R.id.text_commit, "field 'mTextCommit' and method 'onClick'");
    target.mTextCommit = Utils.castView(view, R.id.text_commit, "field 'mTextCommit'", FontTextView.class);
    view2131297271 = view;
    // The debouncing listener drops quick repeat clicks and forwards the clicked view, so onClick
    // receives it from whichever of the three views was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_keyboard, "field 'mImageKeyboard' and method 'onClick'");
    target.mImageKeyboard = Utils.castView(view, R.id.image_keyboard, "field 'mImageKeyboard'", ImageView.class);
    view2131296687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These lookups follow the listener setup but have no click handling, so their order relative
    // to the listeners does not matter.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.code_view, "field 'mCodeView'", CodeView.class);
    target.mTextTip = Utils.findRequiredViewAsType(source, R.id.text_tip, "field 'mTextTip'", FontTextView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    // linear_privacy is only a click target with no field, so only its listener reference is kept.
    view = Utils.findRequiredView(source, R.id.linear_privacy, "method 'onClick'");
    view2131297257 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AppWidgetListConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw at the check above instead of clearing
    // twice.
    this.target = null;

    target.mLinearRootConfig = null;
    target.mLinearRootPrivacy = null;
    target.mLinearPreview = null;
    target.mLinearConfig = null;
    target.mTextTitle = null;
    target.mTextContent = null;
    target.mColorRecyclerView = null;
    target.mSeekBar = null;
    target.mTextAlpha = null;
    target.mRadioGroup = null;
    target.mRadioWhite = null;
    target.mRadioBlack = null;
    target.mTextCommit = null;
    target.mImageKeyboard = null;
    target.mRecyclerView = null;
    target.mCodeView = null;
    target.mTextTip = null;
    target.mThemeView = null;

    // Each stored view is detached before its reference is cleared, since clearing first would
    // leave nothing to call setOnClickListener on.
    view2131297271.setOnClickListener(null);
    view2131297271 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
    view2131297257.setOnClickListener(null);
    view2131297257 = null;
  }
}
