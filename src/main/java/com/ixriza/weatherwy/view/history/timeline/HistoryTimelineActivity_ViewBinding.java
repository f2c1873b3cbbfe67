/*
 * Connects HistoryTimelineActivity to its inflated layout. The constructor looks up each required
 * view by id, stores it in the activity's fields, and sends clicks on the delete, move, all and
 * two circle buttons to the activity's single onClick(View). The clickable views are also kept in
 * this object's fields so that unbind can detach their listeners. unbind then clears every field
 * it set, and it may run only once.
 */
package com.ixriza.weatherwy.view.history.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

public class HistoryTimelineActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs. Null afterwards marks the bindings as cleared.
   */
  private HistoryTimelineActivity activity;

  /**
   * These view fields exist only so that unbind can remove the click listeners that the
   * constructor attached.
   */
  private View textDeleteView;

  private View textMoveView;

  private View textAllView;

  private View firstCircleButton;

  private View secondCircleButton;

  public HistoryTimelineActivity_ViewBinding(HistoryTimelineActivity activity, View view) {
    this.activity = activity;
    // A required lookup fails with the quoted description if the id is absent or the view has
    // another type, so every id here must exist in the layout.
    activity.mRecyclerView=Utils.findRequiredViewAsType(view,R.id.timeline_list, "field 'mRecyclerView'", RecyclerView.class);
    activity.mLinearButton=Utils.findRequiredViewAsType(view,R.id.linear_button, "field 'mLinearButton'", LinearLayout.class);
    activity.mLinearEmpty=Utils.findRequiredViewAsType(view,R.id.linear_empty, "field 'mLinearEmpty'", LinearLayout.class);
    activity.mImageDataSearch=Utils.findRequiredViewAsType(view,R.id.image_dataSearch, "field 'mImageDataSearch'", ImageView.class);
    activity.mTextEmpty=Utils.findRequiredViewAsType(view,R.id.text_empty, "field 'mTextEmpty'", FontTextView.class);
    View textDelete;
    // The view is found as a plain View first, so one reference serves both the typed activity
    // field and the listener.
    textDelete=Utils.findRequiredView(view,R.id.text_delete, "field 'mTextDelete' and method 'onClick'");
    activity.mTextDelete=Utils.castView(textDelete,R.id.text_delete, "field 'mTextDelete'", FontTextView.class);
    textDeleteView=textDelete;
    // Every listener forwards to activity.onClick, so the activity must tell the buttons apart by
    // view id. The debouncing listener drops a repeat click that arrives before the earlier one is
    // dispatched.
    textDelete.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    View textMove;
    textMove=Utils.findRequiredView(view,R.id.text_move, "field 'mTextMove' and method 'onClick'");
    activity.mTextMove=Utils.castView(textMove,R.id.text_move, "field 'mTextMove'", FontTextView.class);
    textMoveView=textMove;
    textMove.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    View textAll;
    textAll=Utils.findRequiredView(view,R.id.text_all, "field 'mTextAll' and method 'onClick'");
    activity.mTextAll=Utils.castView(textAll,R.id.text_all, "field 'mTextAll'", FontTextView.class);
    textAllView=textAll;
    textAll.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.mThemeView=Utils.findRequiredViewAsType(view,R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    View firstButton;
    // This button has no field of its own on the activity. It reaches the activity only through
    // its click and through the array built below.
    firstButton=Utils.findRequiredView(view,R.id.button_first, "method 'onClick'");
    firstCircleButton=firstButton;
    firstButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    View secondButton;
    secondButton=Utils.findRequiredView(view,R.id.button_second, "method 'onClick'");
    secondCircleButton=secondButton;
    secondButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    // Both circle buttons are looked up again as ImageView, so those ids must name ImageViews. The
    // array holds them in first, second order.
    activity.mImageCircleButtons=Utils.arrayFilteringNull(Utils.findRequiredViewAsType(view,R.id.button_first, "field 'mImageCircleButtons'", ImageView.class),Utils.findRequiredViewAsType(view,R.id.button_second,"field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    HistoryTimelineActivity activity=this.activity;
    // A second unbind throws instead of nulling fields that are already cleared.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity=null;
    activity.mRecyclerView=null;
    activity.mLinearButton=null;
    activity.mLinearEmpty=null;
    activity.mImageDataSearch=null;
    activity.mTextEmpty=null;
    activity.mTextDelete=null;
    activity.mTextMove=null;
    activity.mTextAll=null;
    activity.mThemeView=null;
    activity.mImageCircleButtons=null;
    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    textDeleteView.setOnClickListener(null);
    textDeleteView=null;
    textMoveView.setOnClickListener(null);
    textMoveView=null;
    textAllView.setOnClickListener(null);
    textAllView=null;
    firstCircleButton.setOnClickListener(null);
    firstCircleButton=null;
    secondCircleButton.setOnClickListener(null);
    secondCircleButton=null;
  }
}
