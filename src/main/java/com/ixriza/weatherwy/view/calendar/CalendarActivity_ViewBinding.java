/*
 * Binds the views of a CalendarActivity layout to the activity's fields and routes their taps to
 * the activity. The constructor looks up each id under source, casts it to the field's declared
 * type and assigns it. For clickable views it also keeps the view in a private field and attaches
 * a listener that forwards to target.onClick, plus target.onLongClick for the second circle image.
 * unbind reverses all of this: it clears the activity's fields, detaches every listener it
 * attached and drops its own references, so it can run only once per binding.
 */
package com.ixriza.weatherwy.view.calendar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

public class CalendarActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this object fills; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private CalendarActivity target;

  /**
   * Each View field below holds a view that was given a listener, so unbind can detach it later;
   * views that only fill an activity field are not kept here.
   */
  private View imageTodayView;

  private View imageYearView;

  private View textDeleteView;

  private View textMoveView;

  private View textAllView;

  private View textDateView;

  private View firstCircleButtonView;

  private View secondCircleButtonView;

  private View thirdCircleButtonView;

  /**
   * source is the root searched for every id. Each lookup throws if the id is absent or the view
   * has the wrong class, so a layout missing any of these ids fails here rather than later through
   * a null field.
   */
  public CalendarActivity_ViewBinding(final CalendarActivity target, View source) {
    this.target = target;

    View view;
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    // A view that carries both a field and a handler is found once as a plain View and then cast,
    // so the same instance is stored on the activity and given the listener.
    view = Utils.findRequiredView(source, R.id.image_today, "field 'mImageToday' and method 'onClick'");
    target.mImageToday = Utils.castView(view, R.id.image_today, "field 'mImageToday'", ImageView.class);
    imageTodayView = view;
    // The anonymous listener captures target, which is why unbind must detach it. The debouncing
    // base drops any tap that arrives before the main thread has re-enabled clicks after the
    // previous one, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextToday = Utils.findRequiredViewAsType(source, R.id.text_today, "field 'mTextToday'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.image_year, "field 'mImageYear' and method 'onClick'");
    target.mImageYear = Utils.castView(view, R.id.image_year, "field 'mImageYear'", ImageView.class);
    imageYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mLinearBottom is filled from the view_switcher id and typed as FrameLayout; if that layout
    // element stops being a FrameLayout, this lookup throws.
    target.mLinearBottom = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mLinearBottom'", FrameLayout.class);
    target.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linear_button, "field 'mLinearButton'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.text_delete, "field 'mTextDelete' and method 'onClick'");
    target.mTextDelete = Utils.castView(view, R.id.text_delete, "field 'mTextDelete'", FontTextView.class);
    textDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_move, "field 'mTextMove' and method 'onClick'");
    target.mTextMove = Utils.castView(view, R.id.text_move, "field 'mTextMove'", FontTextView.class);
    textMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_all, "field 'mTextAll' and method 'onClick'");
    target.mTextAll = Utils.castView(view, R.id.text_all, "field 'mTextAll'", FontTextView.class);
    textAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up after the bottom bar views; this order has no effect on the result, because every
    // lookup is independent.
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", GroupRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.text_date, "field 'mTextDate' and method 'onClick'");
    target.mTextDate = Utils.castView(view, R.id.text_date, "field 'mTextDate'", FontTextView.class);
    textDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.view_theme, "field 'mThemeView'", ThemeView.class);
    // The three circle images have no single field of their own, so they are looked up here only
    // to attach handlers, and again at the end for the array.
    view = Utils.findRequiredView(source, R.id.circle_image_1, "method 'onClick'");
    firstCircleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the second circle image also gets a long-click handler.
    view = Utils.findRequiredView(source, R.id.circle_image_2, "method 'onClick' and method 'onLongClick'");
    secondCircleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The result goes back to Android: true marks the long press as consumed, so no click follows
    // it on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_image_3, "method 'onClick'");
    thirdCircleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Array order follows the ids, so index 0 is circle_image_1 and index 2 is circle_image_3.
    // Each lookup throws instead of returning null, so the null filter keeps all three.
    target.mImageCircleButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.circle_image_1, "field 'mImageCircleButtons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.circle_image_2, "field 'mImageCircleButtons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.circle_image_3, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    CalendarActivity target = this.target;
    // A second unbind fails here, before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the guard above trips on any later call.
    this.target = null;

    // Nulling the activity's fields means the activity object no longer points at these views once
    // the layout is released.
    target.mCalendarView = null;
    target.mImageToday = null;
    target.mTextToday = null;
    target.mImageYear = null;
    target.mLinearBottom = null;
    target.mLinearButton = null;
    target.mTextDelete = null;
    target.mTextMove = null;
    target.mTextAll = null;
    target.mCalendarLayout = null;
    target.mRecyclerView = null;
    target.mTextDate = null;
    target.mThemeView = null;
    target.mImageCircleButtons = null;

    // Detaching each listener removes the view's reference to an anonymous class that holds
    // target. Each field is then nulled, so after unbind this object references neither the views
    // nor the activity.
    imageTodayView.setOnClickListener(null);
    imageTodayView = null;
    imageYearView.setOnClickListener(null);
    imageYearView = null;
    textDeleteView.setOnClickListener(null);
    textDeleteView = null;
    textMoveView.setOnClickListener(null);
    textMoveView = null;
    textAllView.setOnClickListener(null);
    textAllView = null;
    textDateView.setOnClickListener(null);
    textDateView = null;
    firstCircleButtonView.setOnClickListener(null);
    firstCircleButtonView = null;
    // The second circle image is the only view with two listeners, so both are removed.
    secondCircleButtonView.setOnClickListener(null);
    secondCircleButtonView.setOnLongClickListener(null);
    secondCircleButtonView = null;
    thirdCircleButtonView.setOnClickListener(null);
    thirdCircleButtonView = null;
  }
}
