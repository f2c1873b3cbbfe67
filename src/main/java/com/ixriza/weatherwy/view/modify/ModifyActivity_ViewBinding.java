/*
 * Connects the submit and cancel views inside the source view to ModifyActivity.onClick through
 * debouncing listeners, and unbind detaches them again. Both views must exist in the source, or
 * findRequiredView fails.
 */
package com.ixriza.weatherwy.view.modify;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class ModifyActivity_ViewBinding implements Unbinder {
  private ModifyActivity target;

  private View view2131297543;

  private View view2131296660;

  public ModifyActivity_ViewBinding(final ModifyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.submit_text, "method 'onClick'");
    view2131297543 = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has settled,
    // so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_text, "method 'onClick'");
    view2131296660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once. Clearing target first makes any second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297543.setOnClickListener(null);
    view2131297543 = null;
    view2131296660.setOnClickListener(null);
    view2131296660 = null;
  }
}
