/*
 * Binds a ModifyDiaryActivity's views, found under a root view, into the activity's fields, and
 * sends taps on seven image buttons to the activity's onClick. Long presses on the select image go
 * to its onLongClick. The constructor does every lookup and attaches every listener at once.
 * unbind reverses this by nulling the activity's fields and detaching the listeners; it may run
 * only once, and a second call throws IllegalStateException. Each clickable view is also kept in a
 * private field of this class, so unbind can still reach it after the activity's fields are
 * cleared.
 */
package com.ixriza.weatherwy.view.diary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;

import com.ixriza.weatherwy.view.background.BackgroundView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.InputLayout;
import com.ixriza.weatherwy.widget.editor.EditorView;
import com.ixriza.weatherwy.widget.scroller.ObservableScrollView;
import com.ixriza.weatherwy.widget.scroller.VerticalRotateSeekbar;

public class ModifyDiaryActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null, which also records that the bindings
   * were cleared.
   */
  private ModifyDiaryActivity target;

  /**
   * Keeps the back image so unbind can remove its listener; the other view fields below follow the
   * same pattern for their buttons.
   */
  private View viewImageBack;

  private View viewImageDiaryInfo;

  private View viewImageMore;

  private View viewImageRecover;

  private View viewImageRevoke;

  private View viewImageSave;

  private View viewImageSelect;

  /**
   * Each lookup requires its id to exist under source, and the quoted string names the field or
   * method in the error raised when it is missing.
   */
  public ModifyDiaryActivity_ViewBinding(final ModifyDiaryActivity target, View source) {
    this.target = target;

    // Reused temporary for each clickable view, which must both be cast into its typed field and
    // receive a listener.
    View view;
    target.mDetailView = Utils.findRequiredViewAsType(source, R.id.linear_detail, "field 'mDetailView'", LinearLayout.class);
    target.mEditTitle = Utils.findRequiredViewAsType(source, R.id.et_modify_diary_title, "field 'mEditTitle'", FontEditText.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputLayout'", InputLayout.class);
    target.mEditLayout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'mEditLayout'", EditorView.class);
    target.mScrollerView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollerView'", ObservableScrollView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.rotate_seekbar, "field 'mSeekBar'", VerticalRotateSeekbar.class);
    // Uses findRequiredView then castView rather than findRequiredViewAsType, because the untyped
    // View is needed for the stored field and the listener.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mImageBack' and method 'onClick'");
    target.mImageBack = Utils.castView(view, R.id.img_back, "field 'mImageBack'", ImageView.class);
    viewImageBack = view;
    // DebouncingOnClickListener filters out rapid repeated taps before calling doClick, so a quick
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven buttons share target.onClick, so the activity must tell them apart by the
        // clicked view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_modify_save, "field 'mImageSave' and method 'onClick'");
    target.mImageSave = Utils.castView(view, R.id.img_modify_save, "field 'mImageSave'", ImageView.class);
    viewImageSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_modify_diary_info, "field 'mImageDiaryInfo' and method 'onClick'");
    target.mImageDiaryInfo = Utils.castView(view, R.id.img_modify_diary_info, "field 'mImageDiaryInfo'", ImageView.class);
    viewImageDiaryInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_modify_more, "field 'mImageMore' and method 'onClick'");
    target.mImageMore = Utils.castView(view, R.id.img_modify_more, "field 'mImageMore'", ImageView.class);
    viewImageMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_modify_select, "field 'mImageSelect', method 'onClick', and method 'onLongClick'");
    target.mImageSelect = Utils.castView(view, R.id.img_modify_select, "field 'mImageSelect'", ImageView.class);
    viewImageSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the select image also gets a long-press listener; returning true from
    // target.onLongClick marks the press as consumed, and Android then skips the click that would
    // follow it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_modify_revoke, "field 'mImageRevoke' and method 'onClick'");
    target.mImageRevoke = Utils.castView(view, R.id.img_modify_revoke, "field 'mImageRevoke'", ImageView.class);
    viewImageRevoke = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_modify_recover, "field 'mImageRecover' and method 'onClick'");
    target.mImageRecover = Utils.castView(view, R.id.img_modify_recover, "field 'mImageRecover'", ImageView.class);
    viewImageRecover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining views have no listeners and are bound directly by their expected type.
    target.mTextCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'mTextCount'", FontTextView.class);
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.backgroundView, "field 'mBackgroundView'", BackgroundView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLinearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'mLinearBottom'", LinearLayout.class);
    target.mLinearToolButton = Utils.findRequiredViewAsType(source, R.id.linear_tool_button, "field 'mLinearToolButton'", LinearLayout.class);
    // Kept as a plain View, so no cast is done.
    target.mLineView = Utils.findRequiredView(source, R.id.view_line, "field 'mLineView'");
  }

  @Override
  public void unbind() {
    ModifyDiaryActivity target = this.target;
    // Guards against unbinding twice, since the listener fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so any later call hits the guard above.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree once it is being torn
    // down.
    target.mDetailView = null;
    target.mEditTitle = null;
    target.mInputLayout = null;
    target.mEditLayout = null;
    target.mScrollerView = null;
    target.mSeekBar = null;
    target.mImageBack = null;
    target.mImageSave = null;
    target.mImageDiaryInfo = null;
    target.mImageMore = null;
    target.mImageSelect = null;
    target.mImageRevoke = null;
    target.mImageRecover = null;
    target.mTextCount = null;
    target.mBackgroundView = null;
    target.mRecyclerView = null;
    target.mLinearBottom = null;
    target.mLinearToolButton = null;
    target.mLineView = null;

    // Listeners are detached through this class's saved fields because the activity's fields are
    // already null; the anonymous listeners hold target, so removing them breaks the link from the
    // views back to the activity.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewImageSave.setOnClickListener(null);
    viewImageSave = null;
    viewImageDiaryInfo.setOnClickListener(null);
    viewImageDiaryInfo = null;
    viewImageMore.setOnClickListener(null);
    viewImageMore = null;
    viewImageSelect.setOnClickListener(null);
    // The select image also had a long-press listener, which must be removed as well.
    viewImageSelect.setOnLongClickListener(null);
    viewImageSelect = null;
    viewImageRevoke.setOnClickListener(null);
    viewImageRevoke = null;
    viewImageRecover.setOnClickListener(null);
    viewImageRecover = null;
  }
}
