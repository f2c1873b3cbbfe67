/*
 * Connects PicturePreviewActivity to its layout through ButterKnife. The constructor finds the two
 * image views and assigns them to the activity's fields. It then routes clicks on back, confirm
 * and crop through DebouncingOnClickListener into the activity's single onClick, which switches on
 * the view id. unbind reverses every step and may run only once.
 */
package com.ixriza.weatherwy.view.selector;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  private PicturePreviewActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners later.
   */
  private View viewBack;

  private View viewConfirm;

  private View viewCrop;

  /**
   * Each findRequired call fails if its id is absent from source. The quoted field or method name
   * is used to describe the problem, and the typed variant also checks the view's class.
   */
  public PicturePreviewActivity_ViewBinding(final PicturePreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mImageView'", PhotoView.class);
    target.mScaleImageView = Utils.findRequiredViewAsType(source, R.id.iv_sca_prev, "field 'mScaleImageView'", SubsamplingScaleImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_crop, "method 'onClick'");
    viewCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PicturePreviewActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mScaleImageView = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCrop.setOnClickListener(null);
    viewCrop = null;
  }
}
