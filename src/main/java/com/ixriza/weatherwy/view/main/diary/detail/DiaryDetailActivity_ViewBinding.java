/*
 * Attaches three views of a diary detail activity to its fields by id and detaches them again. The
 * constructor finds each view under the given root with findRequiredViewAsType. unbind nulls the
 * activity reference and those fields, so it can run only once after construction.
 */
package com.ixriza.weatherwy.view.main.diary.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

public class DiaryDetailActivity_ViewBinding implements Unbinder {
  private DiaryDetailActivity activity;

  public DiaryDetailActivity_ViewBinding(DiaryDetailActivity activity, View view) {
    this.activity = activity;
    activity.mPageWidget = Utils.findRequiredViewAsType(view, R.id.pages, "field 'mPageWidget'", TurnWidget.class);
    activity.mShareView = Utils.findRequiredViewAsType(view, R.id.detail_share, "field 'mShareView'", DiaryDetailShareView.class);
    activity.mOriginShareView = Utils.findRequiredViewAsType(view, R.id.detail_origin_share, "field 'mOriginShareView'", DiaryOriginDetailShareView.class);
  }

  @Override
  public void unbind() {
    DiaryDetailActivity target = this.activity;
    if (target == null) {
      // A second unbind call reaches this point because the first call already set the activity
      // reference to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    target.mPageWidget = null;
    target.mShareView = null;
    target.mOriginShareView = null;
  }
}
