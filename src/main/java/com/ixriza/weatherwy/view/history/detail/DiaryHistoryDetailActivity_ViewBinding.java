/*
 * Looks up the TurnWidget with id mPageWidget in the given root view, stores it in the activity's
 * field, and clears that field again on unbind.
 */
package com.ixriza.weatherwy.view.history.detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.turn.TurnWidget;

public class DiaryHistoryDetailActivity_ViewBinding implements Unbinder {
  private DiaryHistoryDetailActivity target;

  public DiaryHistoryDetailActivity_ViewBinding(DiaryHistoryDetailActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field if the view is missing or of another type.
    target.mPageWidget = Utils.findRequiredViewAsType(source, R.id.mPageWidget, "field 'mPageWidget'", TurnWidget.class);
  }

  @Override
  public void unbind() {
    DiaryHistoryDetailActivity target = this.target;
    // Unbinding works once; target is nulled next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's field becomes null here, hence its null checks on mPageWidget.
    target.mPageWidget = null;
  }
}
