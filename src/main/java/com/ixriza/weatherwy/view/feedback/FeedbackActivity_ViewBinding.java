/*
 * Binds FeedbackActivity's views from the inflated layout into its fields and routes clicks on the
 * QQ text, the feedback text and the back button to the activity's onClick. The constructor must
 * run before the activity touches those fields. unbind reverses it once, clearing the fields and
 * detaching the listeners so the views no longer reference the activity.
 */
package com.ixriza.weatherwy.view.feedback;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontEditText;
import com.ixriza.weatherwy.widget.FontTextView;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View textQQView;

  private View textFeedbackView;

  private View backButtonView;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEditContent'", FontEditText.class);
    // findRequiredView throws if the id is absent. The view is kept in textQQView so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.text_qq, "field 'mTextQQ' and method 'onClick'");
    target.mTextQQ = Utils.castView(view, R.id.text_qq, "field 'mTextQQ'", FontTextView.class);
    textQQView = view;
    // DebouncingOnClickListener drops clicks that arrive right after a previous one, then passes
    // the clicked view itself to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextTip = Utils.findRequiredViewAsType(source, R.id.text_tip, "field 'mTextTip'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.text_feedback, "field 'mTextFeedback' and method 'onClick'");
    target.mTextFeedback = Utils.castView(view, R.id.text_feedback, "field 'mTextFeedback'", FontTextView.class);
    textFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button is bound a second time as an ImageView and wrapped in an array with nulls
    // filtered out. Since the view is required, this gives a one-element array.
    target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Nulling target first makes a second unbind throw here instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditContent = null;
    target.mTextQQ = null;
    target.mTextTip = null;
    target.mTextFeedback = null;
    target.mThemeView = null;
    target.mImageCircleButtons = null;

    textQQView.setOnClickListener(null);
    textQQView = null;
    textFeedbackView.setOnClickListener(null);
    textFeedbackView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
