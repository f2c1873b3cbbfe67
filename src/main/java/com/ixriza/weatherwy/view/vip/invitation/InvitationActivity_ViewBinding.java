/*
 * Looks up each required view of the activity's layout under source, casts it to the type of the
 * matching activity field and stores it there. Four views (share, code input, back and copy) also
 * get a debouncing click listener that forwards to the activity's single onClick method. Those
 * four views are kept in this object so unbind can take their listeners off. target is kept until
 * unbind clears it, so a second unbind throws instead of running again.
 */
package com.ixriza.weatherwy.view.vip.invitation;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.ColorTextView;
import com.ixriza.weatherwy.widget.FontColorTextView;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * Binds the views and click handlers of InvitationActivity (its @BindView, @BindViews and @OnClick); unbind reverses
 * every step.
 */
public class InvitationActivity_ViewBinding implements Unbinder {
  private InvitationActivity target;
  private View viewShare;
  private View viewTextInput;
  private View viewBack;
  private View viewLinearCopy;

  /**
   * Each lookup throws when its id is missing under source, and the quoted text names the field or
   * method in the error, so the layout must contain every id used here.
   */
  public InvitationActivity_ViewBinding(final InvitationActivity target, View source) {
    this.target = target;

    View view;
    target.mImageCopy = Utils.findRequiredViewAsType(source, R.id.imageCopy, "field 'mImageCopy'", ImageView.class);
    target.mTextCode = Utils.findRequiredViewAsType(source, R.id.textCode, "field 'mTextCode'", ColorTextView.class);
    target.mTextNextTip = Utils.findRequiredViewAsType(source, R.id.textNextTip, "field 'mTextNextTip'", FontTextView.class);
    target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.txtInvDesc, "field 'mTextDesc'", FontTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up once as a plain View, so the same object gets both the cast into mTextShare and
    // the click listener; viewShare keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.share, "field 'mTextShare' and method 'onClick'");
    target.mTextShare = Utils.castView(view, R.id.share, "field 'mTextShare'", FontTextView.class);
    viewShare = view;
    // ButterKnife's debouncing listener ignores further clicks on any such view until the main
    // thread re-enables them, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same onClick, so the activity must tell the views apart by
        // the id of v.
        target.onClick(v);
      }
    });
    target.mLinearCard = Utils.findRequiredViewAsType(source, R.id.linearInvitation, "field 'mLinearCard'", LinearLayout.class);
    target.mTextInvitationCount = Utils.findRequiredViewAsType(source, R.id.textInvitationCount, "field 'mTextInvitationCount'", FontColorTextView.class);
    target.mFrameShare = Utils.findRequiredViewAsType(source, R.id.frame_share, "field 'mFrameShare'", FrameLayout.class);
    target.mFrameShareView = Utils.findRequiredViewAsType(source, R.id.frame_share_view, "field 'mFrameShareView'", FrameLayout.class);
    target.mTextItem = Utils.findRequiredViewAsType(source, R.id.textItem, "field 'mTextItem'", FontTextView.class);
    target.mTextInvCode = Utils.findRequiredViewAsType(source, R.id.textInvCode, "field 'mTextInvCode'", FontColorTextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textInvTitle, "field 'mTextTitle'", FontTextView.class);
    target.mTextInvitationDesc = Utils.findRequiredViewAsType(source, R.id.textInvitationDesc, "field 'mTextInvitationDesc'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.textInput, "field 'mTextCodeInput' and method 'onClick'");
    target.mTextCodeInput = Utils.castView(view, R.id.textInput, "field 'mTextCodeInput'", FontTextView.class);
    viewTextInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextInv2 = Utils.findRequiredViewAsType(source, R.id.textInv2, "field 'mTextInv2'", FontTextView.class);
    target.mViewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'mViewLine'", View.class);
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.themeView, "field 'mThemeView'", ThemeView.class);
    target.mTextMyCode = Utils.findRequiredViewAsType(source, R.id.textMyCode, "field 'mTextMyCode'", FontTextView.class);
    target.mTextInv1 = Utils.findRequiredViewAsType(source, R.id.textInv1, "field 'mTextInv1'", FontTextView.class);
    // Back gets only a listener here; the same view is bound again below as the single element of
    // mImageCircleButtons.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearCopy, "method 'onClick'");
    viewLinearCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A one-element ImageView array holding the back view; the required lookup never yields null,
    // so the null filter keeps the length at one.
    target.mImageCircleButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.back, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    InvitationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target right after the check makes any later unbind throw the exception
    // instead of touching fields that were already nulled.
    this.target = null;

    // Nulling every field leaves the activity holding no views of the unbound layout.
    target.mImageCopy = null;
    target.mTextCode = null;
    target.mTextNextTip = null;
    target.mTextDesc = null;
    target.mRecyclerView = null;
    target.mTextShare = null;
    target.mLinearCard = null;
    target.mTextInvitationCount = null;
    target.mFrameShare = null;
    target.mFrameShareView = null;
    target.mTextItem = null;
    target.mTextInvCode = null;
    target.mTextTitle = null;
    target.mTextInvitationDesc = null;
    target.mTextCodeInput = null;
    target.mTextInv2 = null;
    target.mViewLine = null;
    target.mThemeView = null;
    target.mTextMyCode = null;
    target.mTextInv1 = null;
    target.mImageCircleButtons = null;

    // Removing the listeners stops clicks from reaching the activity once it is unbound.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewTextInput.setOnClickListener(null);
    viewTextInput = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLinearCopy.setOnClickListener(null);
    viewLinearCopy = null;
  }
}
