/*
 * Wires HabitActivity's view fields and click handling to a laid-out view tree, following
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id, casts it to
 * the declared widget type and stores it on the activity. It then puts a debouncing click listener
 * on sixteen views that passes each tap to the activity's onClick, and collects four groups of
 * views into arrays. The sixteen clicked views are kept in fields so that unbind can remove their
 * listeners later. unbind may run only once: it nulls every field the constructor set and throws
 * if called again.
 */
package com.ixriza.weatherwy.view.setting.habit;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

public class HabitActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It also marks whether the binding is still live, since
   * unbind sets it to null and a null value makes a second unbind throw.
   */
  private HabitActivity activity;

  /**
   * Each clickViewN keeps the view that got a listener in the constructor, so unbind can reach
   * that same view to remove the listener without another lookup.
   */
  private View clickView1;

  private View clickView2;

  private View clickView3;

  private View clickView4;

  private View clickView5;

  private View clickView6;

  private View clickView7;

  private View clickView8;

  private View clickView9;

  private View clickView10;

  private View clickView11;

  private View clickView12;

  private View clickView13;

  private View clickView14;

  private View clickView15;

  private View clickView16;

  /**
   * source is the root to search, and target is the activity whose package-visible fields are
   * written directly. Every lookup is required: if an id is missing from source or the view has
   * another class, ButterKnife throws with the quoted field or method description in the message.
   * A layout change that drops or retypes one of these views therefore fails here rather than
   * later as a null field.
   */
  public HabitActivity_ViewBinding(HabitActivity target, View source) {
    this.activity = target;
    target.mTBEditTheme = Utils.findRequiredViewAsType(source, R.id.habit_toggle_button_edit_theme, "field 'mTBEditTheme'", ToggleButton.class);
    target.mTBEditMode = Utils.findRequiredViewAsType(source, R.id.habit_toggle_button_edit_mode, "field 'mTBEditMode'", ToggleButton.class);
    target.mTBDetailTheme = Utils.findRequiredViewAsType(source, R.id.habit_toggle_button_detail_theme, "field 'mTBDetailTheme'", ToggleButton.class);
    target.mTBDetailInfo = Utils.findRequiredViewAsType(source, R.id.habit_toggle_button_diary_header, "field 'mTBDetailInfo'", ToggleButton.class);
    target.mTBAutoSave = Utils.findRequiredViewAsType(source, R.id.habit_toggle_button_diary_sync, "field 'mTBAutoSave'", ToggleButton.class);
    target.mTBHideDefaultCategory = Utils.findRequiredViewAsType(source, R.id.habit_toggle_button_diary_default, "field 'mTBHideDefaultCategory'", ToggleButton.class);
    target.mCircleBook = Utils.findRequiredViewAsType(source, R.id.habit_circle_book, "field 'mCircleBook'", CircleView.class);
    target.mCirclePage = Utils.findRequiredViewAsType(source, R.id.habit_circle_page, "field 'mCirclePage'", CircleView.class);
    target.mCircle3D = Utils.findRequiredViewAsType(source, R.id.habit_circle_3d, "field 'mCircle3D'", CircleView.class);
    target.mCircleRefreshSync = Utils.findRequiredViewAsType(source, R.id.habit_circle_resync, "field 'mCircleRefreshSync'", CircleView.class);
    target.mCircleRefreshWrite = Utils.findRequiredViewAsType(source, R.id.habit_circle_rewrite, "field 'mCircleRefreshWrite'", CircleView.class);
    target.mCircleRefreshCalendar = Utils.findRequiredViewAsType(source, R.id.habit_circle_recalendar, "field 'mCircleRefreshCalendar'", CircleView.class);
    target.mTextClickType = Utils.findRequiredViewAsType(source, R.id.habit_text_click_type, "field 'mTextClickType'", FontTextView.class);
    target.mTextLongClickType = Utils.findRequiredViewAsType(source, R.id.habit_text_long_click_type, "field 'mTextLongClickType'", FontTextView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.habit_theme_view, "field 'mThemeView'", ThemeView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.habit_theme_view_text_content, "field 'mTextContent'", FontTextView.class);
    // mSeekBar and mLetterSpaceSeekBar are paired by id with their own text views
    // (habit_text_line_space and habit_text_letter_space). This binding only stores them and
    // attaches no seek listeners.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.habit_seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mTextLineSpace = Utils.findRequiredViewAsType(source, R.id.habit_text_line_space, "field 'mTextLineSpace'", FontTextView.class);
    target.mTextLetterSpaceContent = Utils.findRequiredViewAsType(source, R.id.habit_text_letter_space_content, "field 'mTextLetterSpaceContent'", FontTextView.class);
    target.mLetterSpaceSeekBar = Utils.findRequiredViewAsType(source, R.id.habit_seek_bar_letter_space, "field 'mLetterSpaceSeekBar'", SeekBar.class);
    target.mTextLetterSpace = Utils.findRequiredViewAsType(source, R.id.habit_text_letter_space, "field 'mTextLetterSpace'", FontTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.habit_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // firstImage is looked up twice: here for its click listener, and again below as the only
    // entry of mImageCircleButtons. The one view both triggers onClick and sits in that array.
    this.clickView1 = Utils.findRequiredView(source, R.id.firstImage, "method 'onClick'");
    // ButterKnife's debouncing listener drops a click that arrives before clicks are enabled again
    // on the main thread after the previous one. A rapid double tap across any of these views
    // therefore reaches onClick once.
    this.clickView1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All sixteen listeners call the same onClick with the tapped view, so the activity must
        // tell them apart by the view itself. Adding a clickable view means adding both a field
        // and listener here and a matching release in unbind.
        target.onClick(clickedView);
      }
    });
    this.clickView2 = Utils.findRequiredView(source, R.id.click_view2, "method 'onClick'");
    this.clickView2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView3 = Utils.findRequiredView(source, R.id.click_view3, "method 'onClick'");
    this.clickView3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView4 = Utils.findRequiredView(source, R.id.click_view4_2, "method 'onClick'");
    this.clickView4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView5 = Utils.findRequiredView(source, R.id.click_view5_2, "method 'onClick'");
    this.clickView5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView6 = Utils.findRequiredView(source, R.id.click_view6_2, "method 'onClick'");
    this.clickView6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView7 = Utils.findRequiredView(source, R.id.click_view7, "method 'onClick'");
    this.clickView7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView8 = Utils.findRequiredView(source, R.id.click_view8_2, "method 'onClick'");
    this.clickView8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView9 = Utils.findRequiredView(source, R.id.click_view9_2, "method 'onClick'");
    this.clickView9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView10 = Utils.findRequiredView(source, R.id.click_view10_2, "method 'onClick'");
    this.clickView10.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView11 = Utils.findRequiredView(source, R.id.click_view11, "method 'onClick'");
    this.clickView11.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView12 = Utils.findRequiredView(source, R.id.click_view12, "method 'onClick'");
    this.clickView12.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView13 = Utils.findRequiredView(source, R.id.click_view13, "method 'onClick'");
    this.clickView13.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView14 = Utils.findRequiredView(source, R.id.click_view14, "method 'onClick'");
    this.clickView14.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    this.clickView15 = Utils.findRequiredView(source, R.id.click_view15, "method 'onClick'");
    this.clickView15.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // This is the last of the sixteen click bindings. unbind releases clickView1 through
    // clickView16 in the same order and expects each one to be set.
    this.clickView16 = Utils.findRequiredView(source, R.id.click_view16, "method 'onClick'");
    this.clickView16.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // arrayFilteringNull drops null entries. Each lookup here is required and throws instead of
    // returning null, so mTextViews holds all fifteen views in the listed order. Any code that
    // reads it by index depends on this argument order.
    target.mTextViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.habit_text_left_btn, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_middle_btn, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_right_btn, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_book, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_page, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id._3d, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_resync, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_rewrite, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_recalendar, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_inner_settings, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_title1, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_title2, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_hide_diary, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_add_diary, "field 'mTextViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_local_write, "field 'mTextViews'", FontTextView.class));
    // Same pattern for the group labels: the array has six entries, and their positions are fixed
    // by this argument order.
    target.mTextGroupViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.habit_text_video_list_style, "field 'mTextGroupViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_diary_list_layout, "field 'mTextGroupViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_dynamic_refresh, "field 'mTextGroupViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_diary_folder_tip, "field 'mTextGroupViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_default_category, "field 'mTextGroupViews'", FontTextView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_text_long_text_size, "field 'mTextGroupViews'", FontTextView.class));
    // A one-element array holding the same ImageView that is already bound as clickView1.
    target.mImageCircleButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.firstImage, "field 'mImageCircleButtons'", ImageView.class));
    // Three arrow images at indices 0 to 2, in order from habit_image_arrow_1 to
    // habit_image_arrow_3.
    target.mImageArrows = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.habit_image_arrow_1, "field 'mImageArrows'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_image_arrow_2, "field 'mImageArrows'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.habit_image_arrow_3, "field 'mImageArrows'", ImageView.class));
  }

  /**
   * Undoes everything the constructor attached, so the binding and the views' listeners no longer
   * reference the activity.
   */
  @Override
  public void unbind() {
    HabitActivity target = this.activity;
    // A null activity means unbind already ran. The explicit exception reports the double call
    // clearly instead of failing with a NullPointerException on the first field write.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The binding's own reference goes first. The local target keeps the activity reachable for
      // the field writes below.
      this.activity = null;
      // Nulling the view fields releases the activity's references to the old view tree. Any
      // activity code that reads these fields after unbind sees null.
      target.mTBEditTheme = null;
      target.mTBEditMode = null;
      target.mTBDetailTheme = null;
      target.mTBDetailInfo = null;
      target.mTBAutoSave = null;
      target.mTBHideDefaultCategory = null;
      target.mCircleBook = null;
      target.mCirclePage = null;
      target.mCircle3D = null;
      target.mCircleRefreshSync = null;
      target.mCircleRefreshWrite = null;
      target.mCircleRefreshCalendar = null;
      target.mTextClickType = null;
      target.mTextLongClickType = null;
      target.mThemeView = null;
      target.mTextContent = null;
      target.mSeekBar = null;
      target.mTextLineSpace = null;
      target.mTextLetterSpaceContent = null;
      target.mLetterSpaceSeekBar = null;
      target.mTextLetterSpace = null;
      target.mRecyclerView = null;
      target.mTextViews = null;
      target.mTextGroupViews = null;
      target.mImageCircleButtons = null;
      target.mImageArrows = null;
      // Each listener is an anonymous class that captures the activity, so removing it cuts the
      // link from the view back to the activity. The field must still be set at this point, which
      // is why the listener is cleared before the field.
      this.clickView1.setOnClickListener(null);
      this.clickView1 = null;
      this.clickView2.setOnClickListener(null);
      this.clickView2 = null;
      this.clickView3.setOnClickListener(null);
      this.clickView3 = null;
      this.clickView4.setOnClickListener(null);
      this.clickView4 = null;
      this.clickView5.setOnClickListener(null);
      this.clickView5 = null;
      this.clickView6.setOnClickListener(null);
      this.clickView6 = null;
      this.clickView7.setOnClickListener(null);
      this.clickView7 = null;
      this.clickView8.setOnClickListener(null);
      this.clickView8 = null;
      this.clickView9.setOnClickListener(null);
      this.clickView9 = null;
      this.clickView10.setOnClickListener(null);
      this.clickView10 = null;
      this.clickView11.setOnClickListener(null);
      this.clickView11 = null;
      this.clickView12.setOnClickListener(null);
      this.clickView12 = null;
      this.clickView13.setOnClickListener(null);
      this.clickView13 = null;
      this.clickView14.setOnClickListener(null);
      this.clickView14 = null;
      this.clickView15.setOnClickListener(null);
      this.clickView15 = null;
      this.clickView16.setOnClickListener(null);
      this.clickView16 = null;
    }
  }
}
