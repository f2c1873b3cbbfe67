/*
 * Attaches a click listener to each of the fourteen views named in UserActivity's @OnClick list,
 * and every listener forwards the clicked view to UserActivity.onClick. Each bound view is kept in
 * a field so that unbind can detach its listener and drop the reference. The constructor must run
 * with the activity's root view before any taps are handled, and unbind may run only once
 * afterwards.
 */
package com.ixriza.weatherwy.view.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

public class UserActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks bindings that are already cleared.
   */
  private UserActivity target;

  /**
   * Each of these fourteen fields holds one bound view, so unbind can remove its listener and
   * release it.
   */
  private View view2131296660;

  private View view2131296741;

  private View view2131296969;

  private View view2131296878;

  private View view2131296889;

  private View view2131296909;

  private View view2131296999;

  private View view2131296943;

  private View view2131296857;

  private View view2131296922;

  private View view2131296968;

  private View view2131297554;

  private View view2131297625;

  private View view2131296659;

  /**
   * source is the root searched for each id; findRequiredView throws if an id is missing, and its
   * description string names the onClick method in that error.
   */
  public UserActivity_ViewBinding(UserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_display_view, "method 'onClick'");
    view2131296660 = view;
    // A debouncing listener ignores repeat clicks in quick succession, so a double tap does not
    // start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The raw view is forwarded, so UserActivity.onClick tells the rows apart by id.
        target.onClick(p0);
      }
    });
    // The logout row; onClick shows a confirmation dialog before logging out.
    view = Utils.findRequiredView(source, R.id.logout_status_view, "method 'onClick'");
    view2131296741 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_place_view, "method 'onClick'");
    view2131296969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_gust_view, "method 'onClick'");
    view2131296878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_deal_view, "method 'onClick'");
    view2131296889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dustbin_display_view, "method 'onClick'");
    view2131296909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The VIP row; onClick checks permanent VIP status before opening the VIP screen.
    view = Utils.findRequiredView(source, R.id.vip_status_view, "method 'onClick'");
    view2131296999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The message row; onClick zeroes both unread counters after opening the message screen.
    view = Utils.findRequiredView(source, R.id.message_slot_view, "method 'onClick'");
    view2131296943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.security_theme_view, "method 'onClick'");
    view2131296857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.font_state_view, "method 'onClick'");
    view2131296922 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_breeze_view, "method 'onClick'");
    view2131296968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_view_one, "method 'onClick'");
    view2131297554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_view_two, "method 'onClick'");
    view2131297625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The avatar image is bound last; tapping it opens the image selector through onClick.
    view = Utils.findRequiredView(source, R.id.avatar_image, "method 'onClick'");
    view2131296659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Meant to run once; a second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later call fails the check above.
    target = null;

    // Each listener is removed before its field is nulled, so the view no longer holds a callback
    // that references the activity.
    view2131296660.setOnClickListener(null);
    view2131296660 = null;
    view2131296741.setOnClickListener(null);
    view2131296741 = null;
    view2131296969.setOnClickListener(null);
    view2131296969 = null;
    view2131296878.setOnClickListener(null);
    view2131296878 = null;
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
    view2131296909.setOnClickListener(null);
    view2131296909 = null;
    view2131296999.setOnClickListener(null);
    view2131296999 = null;
    view2131296943.setOnClickListener(null);
    view2131296943 = null;
    view2131296857.setOnClickListener(null);
    view2131296857 = null;
    view2131296922.setOnClickListener(null);
    view2131296922 = null;
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
    view2131297554.setOnClickListener(null);
    view2131297554 = null;
    view2131297625.setOnClickListener(null);
    view2131297625 = null;
    view2131296659.setOnClickListener(null);
    view2131296659 = null;
  }
}
