/*
 * Connects the activity's annotated fields to views in the inflated layout and sends clicks on six
 * of its views to the activity's onClick. The constructor looks up every view as required, failing
 * when an id is missing or the view has the wrong type. It keeps each clickable view so unbind can
 * later remove its listener. unbind works once: it clears the activity's view fields, detaches the
 * listeners and drops its own references, and a second call throws.
 */
package com.ixriza.weatherwy.view.label.diary;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.group.GroupRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LabelDiaryListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then marks the bindings as cleared.
   */
  private LabelDiaryListActivity target;
  /**
   * This and the following view fields are kept only so unbind can remove their click listeners.
   */
  private View imgBack;
  private View imgEdit;
  private View buttonCancel;
  private View buttonTrash;
  private View buttonMore;
  private View buttonSelectAll;

  public LabelDiaryListActivity_ViewBinding(LabelDiaryListActivity target, View source) {
    this.target = target;

    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", FontTextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mLinearCard = Utils.findRequiredViewAsType(source, R.id.layout_card, "field 'mLinearCard'", LinearLayout.class);
    target.mLinearTool = Utils.findRequiredViewAsType(source, R.id.layout_tool, "field 'mLinearTool'", LinearLayout.class);
    target.mLinearButton = Utils.findRequiredViewAsType(source, R.id.layout_button, "field 'mLinearButton'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", GroupRecyclerView.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.view_theme, "field 'mThemeView'", ThemeView.class);
    // Reused for each clickable view in turn.
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBack = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_edit, "method 'onClick'");
    imgEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onClick'");
    buttonCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_trash, "method 'onClick'");
    buttonTrash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_more, "method 'onClick'");
    buttonMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_select_all, "method 'onClick'");
    buttonSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_back and img_edit are looked up again as ImageView for the array; arrayFilteringNull
    // drops null entries from it.
    target.mImageCircleButtons = Utils.arrayFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.img_back, "field 'mImageCircleButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.img_edit, "field 'mImageCircleButtons'", ImageView.class)});
  }

  @Override
  public void unbind() {
    LabelDiaryListActivity target = this.target;
    // A second unbind, or one after the target was cleared, fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextName = null;
    target.mRefreshLayout = null;
    target.mLinearCard = null;
    target.mLinearTool = null;
    target.mLinearButton = null;
    target.mRecyclerView = null;
    target.mThemeView = null;
    target.mImageCircleButtons = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    imgBack.setOnClickListener(null);
    imgBack = null;
    imgEdit.setOnClickListener(null);
    imgEdit = null;
    buttonCancel.setOnClickListener(null);
    buttonCancel = null;
    buttonTrash.setOnClickListener(null);
    buttonTrash = null;
    buttonMore.setOnClickListener(null);
    buttonMore = null;
    buttonSelectAll.setOnClickListener(null);
    buttonSelectAll = null;
  }
}
