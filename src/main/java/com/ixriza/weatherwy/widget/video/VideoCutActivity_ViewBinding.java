/*
 * Connects VideoCutActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks up each required view under the root, assigns it to the target, and routes the
 * close, confirm and play clicks to target.onClick through debouncing listeners. unbind clears the
 * fields and listeners and may be called only once.
 */
package com.ixriza.weatherwy.widget.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;

public class VideoCutActivity_ViewBinding implements Unbinder {
  private VideoCutActivity target;

  /**
   * Kept only so unbind can remove their click listeners after the target's fields are cleared.
   */
  private View playView;
  private View closeView;
  private View confirmView;

  public VideoCutActivity_ViewBinding(VideoCutActivity target, View rootView) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(rootView, R.id.video_view, "field 'mVideoView'", VideoView.class);
    target.mSeekView = Utils.findRequiredViewAsType(rootView, R.id.seek_view, "field 'mSeekView'", SeekView.class);
    // The play image serves both as the mImagePlay field and as a click target, so it is found
    // once and then cast.
    view = Utils.findRequiredView(rootView, R.id.image_play, "field 'mImagePlay' and method 'onClick'");
    target.mImagePlay = Utils.castView(view, R.id.image_play, "field 'mImagePlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mThemeView = Utils.findRequiredViewAsType(rootView, R.id.theme_view,
            "field 'mThemeView'", ThemeView.class);
    view = Utils.findRequiredView(rootView, R.id.image_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(rootView, R.id.image_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close and confirm views are looked up again to fill the button array used for theming;
    // null entries are filtered out.
    target.mImageCircleButtons = Utils.arrayFilteringNull(new ImageView[] {
        Utils.findRequiredViewAsType(rootView, R.id.image_close, "field 'mImageCircleButtons'", ImageView.class),
        Utils.findRequiredViewAsType(rootView, R.id.image_confirm, "field 'mImageCircleButtons'", ImageView.class)
    });
  }

  @Override
  public void unbind() {
    VideoCutActivity target = this.target;
    // A second unbind call throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mSeekView = null;
    target.mImagePlay = null;
    target.mThemeView = null;
    target.mImageCircleButtons = null;

    playView.setOnClickListener(null);
    playView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
