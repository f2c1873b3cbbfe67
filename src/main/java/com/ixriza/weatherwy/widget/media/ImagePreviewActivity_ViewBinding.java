/*
 * Connects ImagePreviewActivity to its layout. The constructor looks up the two image views and
 * assigns them to the activity's fields, then routes clicks on back, select and crop to the
 * activity's onClick. unbind reverses all of this and may run only once.
 */
package com.ixriza.weatherwy.widget.media;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  /**
   * Held only so that unbind can detach the click listeners.
   */
  private View backView;

  private View selectView;

  private View cropView;

  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field or method if the id is absent or the
    // view is of the wrong type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mImageView'", PhotoView.class);
    target.mScaleImageView = Utils.findRequiredViewAsType(source, R.id.ssiv_photo, "field 'mScaleImageView'", SubsamplingScaleImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap does
    // not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select, "method 'onClick'");
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crop, "method 'onClick'");
    cropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImagePreviewActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mScaleImageView = null;

    backView.setOnClickListener(null);
    backView = null;
    selectView.setOnClickListener(null);
    selectView = null;
    cropView.setOnClickListener(null);
    cropView = null;
  }
}
