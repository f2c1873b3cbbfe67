/*
 * ButterKnife binding for ImageActivity. It finds the back layout and the download button in the
 * given root view and routes their clicks to the activity's onClick through debouncing listeners.
 * unbind clears those listeners and references, and it may be called only once per binding.
 */
package com.ixriza.weatherwy.widget.media;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class ImageActivity_ViewBinding implements Unbinder {
  private ImageActivity activity;

  private View backView;

  private View saveButton;

  public ImageActivity_ViewBinding(ImageActivity target, View source) {
    activity = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_button, "method 'onClick'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds activity already null and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    activity = null;

    backView.setOnClickListener(null);
    backView = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
