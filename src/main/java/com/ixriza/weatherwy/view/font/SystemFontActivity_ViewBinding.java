/*
 * Binds SystemFontActivity's recycler view, theme view and back button, and routes back-button
 * clicks to the activity's onClick. unbind undoes this once.
 */
package com.ixriza.weatherwy.view.font;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;

public class SystemFontActivity_ViewBinding implements Unbinder {
  private SystemFontActivity target;

  private View backButtonView;

  public SystemFontActivity_ViewBinding(final SystemFontActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    // The back button is required here both as the click source and, below, as the only member of
    // mImageCircleButtons, so both refer to one view.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    SystemFontActivity target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mThemeView = null;
    target.mImageCircleButtons = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
