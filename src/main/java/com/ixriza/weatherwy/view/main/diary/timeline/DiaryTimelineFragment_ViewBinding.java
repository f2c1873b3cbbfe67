/*
 * Connects the views of a diary timeline fragment's layout to that fragment's fields and sends
 * their clicks to it. The constructor finds each view by id in source, casts it to the field's
 * type and assigns it. For clickable views it also installs a debouncing listener that forwards to
 * target.onClick, and the add button also forwards long clicks to target.onLongClick. References
 * to the clickable views stay in this object so that unbind can later detach those listeners.
 * unbind clears the fragment's fields and the listeners; it works once, and a second call throws.
 */
package com.ixriza.weatherwy.view.main.diary.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.CircleView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiaryTimelineFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; unbind sets it to null and uses that to detect a repeated
   * call.
   */
  private DiaryTimelineFragment target;

  /**
   * Each of these view fields holds a clickable view, kept only so unbind can remove its listeners
   * after the fragment's own fields are cleared.
   */
  private View viewImageSearch;

  private View viewImageCategory;

  private View viewImageMore;

  private View viewImageAvatar;

  private View viewImageAdd;

  private View viewImageCancel;

  private View viewTextSyncTip;

  private View viewTextDelete;

  private View viewTextMove;

  private View viewTextAll;

  private View viewRoot;

  /**
   * Butterknife's Utils throws when an id is missing from source or its view has a different type;
   * the description strings name the field and methods in that error message.
   */
  public DiaryTimelineFragment_ViewBinding(final DiaryTimelineFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are found first and cast in a second step because the raw view is also
    // needed for the listener; display-only views use findRequiredViewAsType in one call.
    view = Utils.findRequiredView(source, R.id.image_search, "field 'mImageSearch' and method 'onClick'");
    target.mImageSearch = Utils.castView(view, R.id.image_search, "field 'mImageSearch'", ImageView.class);
    viewImageSearch = view;
    // The debouncing listener swallows a rapid repeat click before passing the event to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares target.onClick, so the fragment must tell them apart by the
        // id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_category, "field 'mImageCategory' and method 'onClick'");
    target.mImageCategory = Utils.castView(view, R.id.image_category, "field 'mImageCategory'", ImageView.class);
    viewImageCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_more, "field 'mImageMore' and method 'onClick'");
    target.mImageMore = Utils.castView(view, R.id.image_more, "field 'mImageMore'", ImageView.class);
    viewImageMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_avatar, "field 'mImageAvatar' and method 'onClick'");
    target.mImageAvatar = Utils.castView(view, R.id.image_avatar, "field 'mImageAvatar'", CircleImageView.class);
    viewImageAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views get no listener and are not kept here, so unbind only nulls the
    // fragment's field for them.
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.circle_view, "field 'mCircleView'", CircleView.class);
    target.mImageVip = Utils.findRequiredViewAsType(source, R.id.image_vip, "field 'mImageVip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_add, "field 'mImageAdd', method 'onClick', and method 'onLongClick'");
    target.mImageAdd = Utils.castView(view, R.id.image_add, "field 'mImageAdd'", ImageView.class);
    viewImageAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The fragment's return value decides whether the long press is consumed; if onLongClick
    // returns false, a normal click can still follow.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_cancel, "field 'mImageCancel' and method 'onClick'");
    target.mImageCancel = Utils.castView(view, R.id.image_cancel, "field 'mImageCancel'", ImageView.class);
    viewImageCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", SpinKitView.class);
    target.mLinearButton = Utils.findRequiredViewAsType(source, R.id.linear_button, "field 'mLinearButton'", LinearLayout.class);
    target.mLinearToolbar = Utils.findRequiredViewAsType(source, R.id.linear_toolbar, "field 'mLinearToolbar'", LinearLayout.class);
    target.mLinearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'mLinearRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.text_sync_tip, "field 'mTextSyncTip' and method 'onClick'");
    target.mTextSyncTip = Utils.castView(view, R.id.text_sync_tip, "field 'mTextSyncTip'", FontTextView.class);
    viewTextSyncTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_delete, "field 'mTextDelete' and method 'onClick'");
    target.mTextDelete = Utils.castView(view, R.id.text_delete, "field 'mTextDelete'", FontTextView.class);
    viewTextDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_move, "field 'mTextMove' and method 'onClick'");
    target.mTextMove = Utils.castView(view, R.id.text_move, "field 'mTextMove'", FontTextView.class);
    viewTextMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_all, "field 'mTextAll' and method 'onClick'");
    target.mTextAll = Utils.castView(view, R.id.text_all, "field 'mTextAll'", FontTextView.class);
    viewTextAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    target.mLinearEmpty = Utils.findRequiredViewAsType(source, R.id.linear_empty, "field 'mLinearEmpty'", LinearLayout.class);
    target.mImageEmpty = Utils.findRequiredViewAsType(source, R.id.image_empty, "field 'mImageEmpty'", ImageView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'mTextEmpty'", FontTextView.class);
    // The root view is bound only for its click listener; the fragment has no field for it, so
    // unbind clears just the listener.
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onClick'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be cleared first while the fragment's fields are still
    // reachable.
    DiaryTimelineFragment target = this.target;
    // A second call finds target already null and fails instead of touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no references to these views once it is
    // unbound.
    target.mImageSearch = null;
    target.mImageCategory = null;
    target.mImageMore = null;
    target.mImageAvatar = null;
    target.mCircleView = null;
    target.mImageVip = null;
    target.mImageAdd = null;
    target.mImageCancel = null;
    target.mLoadingView = null;
    target.mLinearButton = null;
    target.mLinearToolbar = null;
    target.mLinearRoot = null;
    target.mTextSyncTip = null;
    target.mTextDelete = null;
    target.mTextMove = null;
    target.mTextAll = null;
    target.mThemeView = null;
    target.mLinearEmpty = null;
    target.mImageEmpty = null;
    target.mTextEmpty = null;

    // The anonymous listeners capture target, so removing them cuts the link from each view back
    // to the fragment.
    viewImageSearch.setOnClickListener(null);
    viewImageSearch = null;
    viewImageCategory.setOnClickListener(null);
    viewImageCategory = null;
    viewImageMore.setOnClickListener(null);
    viewImageMore = null;
    viewImageAvatar.setOnClickListener(null);
    viewImageAvatar = null;
    viewImageAdd.setOnClickListener(null);
    // The add view is the only one that also got a long-click listener, so both listeners are
    // removed here.
    viewImageAdd.setOnLongClickListener(null);
    viewImageAdd = null;
    viewImageCancel.setOnClickListener(null);
    viewImageCancel = null;
    viewTextSyncTip.setOnClickListener(null);
    viewTextSyncTip = null;
    viewTextDelete.setOnClickListener(null);
    viewTextDelete = null;
    viewTextMove.setOnClickListener(null);
    viewTextMove = null;
    viewTextAll.setOnClickListener(null);
    viewTextAll = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
