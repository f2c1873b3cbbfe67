/*
 * Wires CategoryActivity's views from a root view into the activity's fields, and sends clicks on
 * the save and cancel buttons to its single onClick; unbind undoes all of it. The constructor must
 * run before unbind, and unbind works once, throwing on a second call. Each lookup is required, so
 * the layout must contain every id used here or construction fails with an exception naming the
 * field.
 */
package com.ixriza.weatherwy.view.category;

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

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  /**
   * Each clicked view is kept only so unbind can detach its listener, which holds a reference to
   * the activity.
   */
  private View view2131296633;

  private View view2131296622;

  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    target.mLinearEmpty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinearEmpty'", LinearLayout.class);
    target.mImageDataAdd = Utils.findRequiredViewAsType(source, R.id.image_data_group_add, "field 'mImageDataAdd'", ImageView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty_content, "field 'mTextEmpty'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    view2131296633 = view;
    // The debouncing listener suppresses a burst of quick clicks and forwards the clicked view, so
    // one onClick serves both buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both buttons are looked up a second time, now cast to ImageView, so both ids must be
    // ImageViews; arrayFilteringNull drops null entries while keeping save first and cancel
    // second.
    target.mImageCircleButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mImageCircleButtons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mImageCircleButtons'", ImageView.class)
    );
  }

  @Override
  public void unbind() {
    CategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind fail at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mThemeView = null;
    target.mLinearEmpty = null;
    target.mImageDataAdd = null;
    target.mTextEmpty = null;
    target.mImageCircleButtons = null;

    // Removing each listener releases the anonymous class's hold on the activity.
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
  }
}
