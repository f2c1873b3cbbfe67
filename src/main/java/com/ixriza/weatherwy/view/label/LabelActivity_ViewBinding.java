/*
 * Binds a LabelActivity's views to its fields and routes clicks to its onClick method through
 * ButterKnife's Unbinder contract. The constructor looks up each required view in the source view
 * and assigns it to the activity. It also attaches debouncing click listeners to the two circle
 * image buttons. unbind reverses this by clearing the fields and detaching the listeners, and it
 * may run only once per binding.
 */
package com.ixriza.weatherwy.view.label;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

public class LabelActivity_ViewBinding implements Unbinder {
  private LabelActivity target;

  /**
   * Kept so that unbind can detach the listener from the left circle button.
   */
  private View view2131296640;

  /**
   * Kept so that unbind can detach the listener from the right circle button.
   */
  private View view2131296660;

  public LabelActivity_ViewBinding(final LabelActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.themeView, "field 'mThemeView'", ThemeView.class);
    target.mLinearEmpty = Utils.findRequiredViewAsType(source, R.id.linearEmpty, "field 'mLinearEmpty'", LinearLayout.class);
    target.mImageDataAdd = Utils.findRequiredViewAsType(source, R.id.imageDataAdd, "field 'mImageDataAdd'", ImageView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'mTextEmpty'", FontTextView.class);
    // findRequiredView throws if the id is missing from source, and the description string names
    // the method in that error.
    view = Utils.findRequiredView(source, R.id.imageCircleRight, "method 'onClick'");
    view2131296660 = view;
    // The debouncing listener drops rapid repeat clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageCircleLeft, "method 'onClick'");
    view2131296640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same two circle views are also collected into one array, right first and then left, and
    // arrayFilteringNull drops any null entries.
    target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.imageCircleRight, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageCircleLeft, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    LabelActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mThemeView = null;
    target.mLinearEmpty = null;
    target.mImageDataAdd = null;
    target.mTextEmpty = null;
    target.mImageCircleButtons = null;

    view2131296660.setOnClickListener(null);
    view2131296660 = null;
    view2131296640.setOnClickListener(null);
    view2131296640 = null;
  }
}
