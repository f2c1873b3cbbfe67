/*
 * Binds VideoCutActivity's views and click handlers under Butter Knife's Unbinder contract. The
 * constructor finds each required view in the source and assigns it to the activity's fields.
 * Clicks on play, close and export are routed to the activity's onClick through debouncing
 * listeners. unbind clears the fields and listeners again and works only once.
 */
package com.ixriza.weatherwy.view.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;

public class VideoCutActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private VideoCutActivity target;

  private View imagePlayView;

  private View closeView;

  private View exportView;

  public VideoCutActivity_ViewBinding(final VideoCutActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
    target.mSeekView = Utils.findRequiredViewAsType(source, R.id.seekView, "field 'mSeekView'", SeekView.class);
    // imagePlay is both a field and a click source, so it is found once, then cast and kept for
    // unbinding.
    View view = Utils.findRequiredView(source, R.id.imagePlay, "field 'mImagePlay' and method 'onClick'");
    target.mImagePlay = Utils.castView(view, R.id.imagePlay, "field 'mImagePlay'", ImageView.class);
    imagePlayView = view;
    // A click that comes right after another, before the listener re-enables, is ignored, so a
    // double tap cannot trigger export twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.themeView, "field 'mThemeView'", ThemeView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.export, "method 'onClick'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // close and export are looked up again as ImageViews and collected into an array with nulls
    // dropped, for theming.
    target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.close, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.export, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    VideoCutActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mSeekView = null;
    target.mImagePlay = null;
    target.mThemeView = null;
    target.mImageCircleButtons = null;

    // The listeners are removed so the views no longer hold a reference to the activity.
    imagePlayView.setOnClickListener(null);
    imagePlayView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
