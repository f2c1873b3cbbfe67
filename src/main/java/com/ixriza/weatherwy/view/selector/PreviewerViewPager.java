/*
 * ViewPager that changes page by swipe only when a child has called setDragging(true). It records
 * the scroll state from its own page change listener, so interception behaves as in a plain
 * ViewPager while a page is settling or being dragged. When dragging switches on in the middle of
 * a gesture, it feeds the pager a synthetic down event so the pager can measure the drag from that
 * point.
 */
package com.ixriza.weatherwy.view.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PreviewerViewPager extends ViewPager {
  private int scrollState = ViewPager.SCROLL_STATE_IDLE;

  private boolean dragging = false;
  private boolean needsDownEvent = false;

  public PreviewerViewPager(Context context) {
    this(context, null);
  }

  public PreviewerViewPager(Context context, AttributeSet attributes) {
    super(context, attributes);
    this.addOnPageChangeListener(new ScrollStateListener());
  }

  public void setDragging(boolean dragging) {
    // Only a change from false to true arms the replayed down event; setting true twice does not
    // arm it again.
    if (!this.dragging && dragging) this.needsDownEvent = true;
    this.dragging = dragging;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (this.scrollState != ViewPager.SCROLL_STATE_IDLE) {
      return super.onInterceptTouchEvent(ev);
    }

    // replay a down event so the pager starts tracking the drag from here
    if (this.needsDownEvent) {
      int originalEvent = ev.getAction();
      ev.setAction(MotionEvent.ACTION_DOWN);
      super.onInterceptTouchEvent(ev);
      ev.setAction(originalEvent);

      this.needsDownEvent = false;
    }

    int action = ev.getAction();
    // Every new gesture starts with dragging off, so a child must enable it again during each
    // touch.
    if (action == MotionEvent.ACTION_DOWN) this.dragging = false;
    // A move while dragging is off never reaches super. The final check also requires dragging, so
    // with dragging off this method never intercepts.
    boolean intercepted = action == MotionEvent.ACTION_MOVE && !this.dragging? false: super.onInterceptTouchEvent(ev);
    return this.dragging&& intercepted;
  }

  private class ScrollStateListener extends ViewPager.SimpleOnPageChangeListener {
    @Override public void onPageScrollStateChanged(int state) {
      PreviewerViewPager.this.scrollState = state;
    }
  }
}
