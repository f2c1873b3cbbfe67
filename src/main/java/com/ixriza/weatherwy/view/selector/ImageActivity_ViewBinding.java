/*
 * Connects the viewer's close and download views to ImageActivity.onClick, and removes those
 * connections on unbind.
 */
package com.ixriza.weatherwy.view.selector;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class ImageActivity_ViewBinding implements Unbinder {
  private ImageActivity target;

  private View closeButton;

  private View downloadButton;

  /**
   * findRequiredView throws if either view is missing from source. DebouncingOnClickListener
   * ignores a second tap that arrives before the first click has finished dispatching.
   */
  public ImageActivity_ViewBinding(final ImageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_close, "method 'onClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "method 'onClick'");
    downloadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the listeners and references; a second call throws IllegalStateException because target
   * is already null.
   */
  @Override
  public void unbind() {
    ImageActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
    downloadButton.setOnClickListener(null);
    downloadButton = null;
  }
}
