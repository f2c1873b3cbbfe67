/*
 * Binds the back, privacy and add-account views of WebDavActivity to its onClick, each through
 * ButterKnife's debouncing click listener, and keeps the views so unbind can detach them. unbind
 * clears the listeners and references and throws if called a second time.
 */
package com.ixriza.weatherwy.view.dav;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class WebDavActivity_ViewBinding implements Unbinder {
  private WebDavActivity target;

  private View backView;

  private View privacyView;

  private View addAccountView;

  public WebDavActivity_ViewBinding(final WebDavActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the onClick method, if the id is absent from the source
    // layout.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_account, "method 'onClick'");
    addAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebDavActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backView.setOnClickListener(null);
    backView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    addAccountView.setOnClickListener(null);
    addAccountView = null;
  }
}
