/*
 * Binds StyleFragment's annotated view fields to views in the inflated layout and wires the five
 * toggle views to its onClick through debouncing listeners. The constructor looks up every
 * required view and fails if one is missing or has the wrong type. It keeps the clickable views so
 * that unbind can detach their listeners. unbind may run only once, and it clears both the
 * fragment's fields and these references.
 */
package com.ixriza.weatherwy.view.style;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

public class StyleFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as cleared.
   */
  private StyleFragment target;

  /**
   * The five clickable views are kept only so that unbind can remove their listeners.
   */
  private View boldView;

  private View italicView;

  private View underlineView;

  private View strikeThroughView;

  private View cleanView;

  public StyleFragment_ViewBinding(StyleFragment target, View source) {
    this.target = target;

    View view;
    target.mTextColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.text_color_recyclerView, "field 'mTextColorRecyclerView'", RecyclerView.class);
    target.mTextSizeRecyclerView = Utils.findRequiredViewAsType(source, R.id.text_size_recyclerView, "field 'mTextSizeRecyclerView'", RecyclerView.class);
    // The description names both the field and the onClick method, so the error for a missing view
    // says what needed it.
    view = Utils.findRequiredView(source, R.id.text_bold, "field 'mImageBold' and method 'onClick'");
    target.mImageBold = Utils.castView(view, R.id.text_bold, "field 'mImageBold'", ImageView.class);
    boldView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_italic, "field 'mImageItalic' and method 'onClick'");
    target.mImageItalic = Utils.castView(view, R.id.text_italic, "field 'mImageItalic'", ImageView.class);
    italicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_underline, "field 'mImageUnderline' and method 'onClick'");
    target.mImageUnderline = Utils.castView(view, R.id.text_underline, "field 'mImageUnderline'", ImageView.class);
    underlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_strike_through, "field 'mImageStrikeThrough' and method 'onClick'");
    target.mImageStrikeThrough = Utils.castView(view, R.id.text_strike_through, "field 'mImageStrikeThrough'", ImageView.class);
    strikeThroughView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextTypeSize = Utils.findRequiredViewAsType(source, R.id.text_type_size, "field 'mTextTypeSize'", FontTextView.class);
    target.mTextTypeColor = Utils.findRequiredViewAsType(source, R.id.text_type_color, "field 'mTextTypeColor'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.text_clean, "field 'mTextClean' and method 'onClick'");
    target.mTextClean = Utils.castView(view, R.id.text_clean, "field 'mTextClean'", FontTextView.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider lines are bound as plain View, so no cast is needed.
    target.mLineTop = Utils.findRequiredView(source, R.id.line_top, "field 'mLineTop'");
    target.mLineCenter = Utils.findRequiredView(source, R.id.line_center, "field 'mLineCenter'");
    target.mLineBottom = Utils.findRequiredView(source, R.id.line_bottom, "field 'mLineBottom'");
  }

  @Override
  public void unbind() {
    StyleFragment target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextColorRecyclerView = null;
    target.mTextSizeRecyclerView = null;
    target.mImageBold = null;
    target.mImageItalic = null;
    target.mImageUnderline = null;
    target.mImageStrikeThrough = null;
    target.mTextTypeSize = null;
    target.mTextTypeColor = null;
    target.mTextClean = null;
    target.mLineTop = null;
    target.mLineCenter = null;
    target.mLineBottom = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    boldView.setOnClickListener(null);
    boldView = null;
    italicView.setOnClickListener(null);
    italicView = null;
    underlineView.setOnClickListener(null);
    underlineView = null;
    strikeThroughView.setOnClickListener(null);
    strikeThroughView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
