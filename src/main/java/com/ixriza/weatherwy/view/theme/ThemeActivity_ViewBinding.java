/*
 * Wires ThemeActivity's annotated fields and click handler to the views of an inflated layout. The
 * constructor finds each view by id in source and assigns it to the activity's fields. It also
 * attaches debouncing click listeners to the close button and the four toggle frames, and each
 * listener forwards to target.onClick. Those five views are kept so that unbind can detach their
 * listeners. unbind undoes this once, nulling the activity's fields and the listeners, and throws
 * if it is called again.
 */
package com.ixriza.weatherwy.view.theme;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;

public class ThemeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its null value is what marks the bindings as cleared.
   */
  private ThemeActivity target;

  /**
   * Clickable views are kept only so unbind can remove their listeners.
   */
  private View viewClose;

  private View viewTypeDefault;

  private View viewTypeTimeline;

  private View viewThemeWhole;

  private View viewThemeLocal;

  public ThemeActivity_ViewBinding(final ThemeActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the id is missing or the view has another
    // type, so layout mismatches fail here at bind time.
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.view_theme, "field 'mThemeView'", ThemeView.class);
    target.mCircleItemTypeDefault = Utils.findRequiredViewAsType(source, R.id.circle_type_default, "field 'mCircleItemTypeDefault'", CircleView.class);
    target.mCircleItemTypeTimeline = Utils.findRequiredViewAsType(source, R.id.circle_type_timeline, "field 'mCircleItemTypeTimeline'", CircleView.class);
    target.mCircleThemeTypeWhole = Utils.findRequiredViewAsType(source, R.id.circle_type_whole, "field 'mCircleThemeTypeWhole'", CircleView.class);
    target.mCircleThemeTypeLocal = Utils.findRequiredViewAsType(source, R.id.circle_type_local, "field 'mCircleThemeTypeLocal'", CircleView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // view_button_close is looked up twice: here as a click source and again at the end as the
    // single entry of mImageCircleButtons.
    view = Utils.findRequiredView(source, R.id.view_button_close, "method 'onClick'");
    viewClose = view;
    // Each listener passes the clicked view through, so onClick tells the five sources apart by
    // getId; the debouncing base class ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_type_default, "method 'onClick'");
    viewTypeDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_type_timeline, "method 'onClick'");
    viewTypeTimeline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_theme_whole, "method 'onClick'");
    viewThemeWhole = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_theme_local, "method 'onClick'");
    viewThemeLocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Arrays keep the listed id order, so mTextGroupViews holds text_group_1 to 3 and
    // mTextTypeViews holds text_type_1 to 4. Since every lookup is required, no entry is null and
    // none is filtered.
    target.mTextGroupViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.text_group_1, "field 'mTextGroupViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_group_2, "field 'mTextGroupViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_group_3, "field 'mTextGroupViews'", FontTextView.class));
    target.mTextTypeViews = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.text_type_1, "field 'mTextTypeViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_type_2, "field 'mTextTypeViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_type_3, "field 'mTextTypeViews'", FontTextView.class), Utils.findRequiredViewAsType(source, R.id.text_type_4, "field 'mTextTypeViews'", FontTextView.class));
    target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.view_button_close, "field 'mImageCircleButtons'", ImageView.class));
  }

  /**
   * Clears target before anything else, so a second call hits the guard. It then nulls the
   * activity's view fields and removes every click listener, which drops the references into the
   * layout.
   */
  @Override
  public void unbind() {
    ThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThemeView = null;
    target.mCircleItemTypeDefault = null;
    target.mCircleItemTypeTimeline = null;
    target.mCircleThemeTypeWhole = null;
    target.mCircleThemeTypeLocal = null;
    target.mRecyclerView = null;
    target.mTextGroupViews = null;
    target.mTextTypeViews = null;
    target.mImageCircleButtons = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewTypeDefault.setOnClickListener(null);
    viewTypeDefault = null;
    viewTypeTimeline.setOnClickListener(null);
    viewTypeTimeline = null;
    viewThemeWhole.setOnClickListener(null);
    viewThemeWhole = null;
    viewThemeLocal.setOnClickListener(null);
    viewThemeLocal = null;
  }
}
