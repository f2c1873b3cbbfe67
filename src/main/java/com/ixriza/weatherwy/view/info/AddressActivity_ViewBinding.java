/*
 * Binds AddressActivity's theme view, list, the two address labels and their toggle buttons into
 * its fields. Clicks on the back button and the first and third oval buttons go to the activity's
 * single onClick. Each clickable view is also kept in its own field so unbind can later remove its
 * listener. unbind may run only once: it clears every bound field, then the listeners.
 */
package com.ixriza.weatherwy.view.info;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.ToggleButton;

public class AddressActivity_ViewBinding implements Unbinder {
  private AddressActivity target;

  private View backButtonView;

  private View ovalFirstButtonView;

  private View ovalThirdButtonView;

  public AddressActivity_ViewBinding(final AddressActivity target, View source) {
    this.target = target;

    View view;
    target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    // Each findRequiredViewAsType call throws if its id is missing or the view is not of the given
    // class, so a layout without any of these views fails here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextDetailAddress = Utils.findRequiredViewAsType(source, R.id.text_detail_address, "field 'mTextDetailAddress'", FontTextView.class);
    target.mTextCloseAddress = Utils.findRequiredViewAsType(source, R.id.text_close_address, "field 'mTextCloseAddress'", FontTextView.class);
    target.mTBDetailAddress = Utils.findRequiredViewAsType(source, R.id.toggle_button_detail, "field 'mTBDetailAddress'", ToggleButton.class);
    target.mTBCloseAddress = Utils.findRequiredViewAsType(source, R.id.toggle_button_close, "field 'mTBCloseAddress'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The oval buttons get no field on the activity, so the activity sees them only through the
    // view passed to onClick.
    view = Utils.findRequiredView(source, R.id.oval_first_button, "method 'onClick'");
    ovalFirstButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.oval_third_button, "method 'onClick'");
    ovalThirdButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mImageCircleButtons holds the back button again, cast to ImageView, as a one-element array.
    target.mImageCircleButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mImageCircleButtons'", ImageView.class));
  }

  @Override
  public void unbind() {
    AddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThemeView = null;
    target.mRecyclerView = null;
    target.mTextDetailAddress = null;
    target.mTextCloseAddress = null;
    target.mTBDetailAddress = null;
    target.mTBCloseAddress = null;
    target.mImageCircleButtons = null;

    // Listeners are cleared after the fields, and each view field is then nulled so this binding
    // holds no views.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    ovalFirstButtonView.setOnClickListener(null);
    ovalFirstButtonView = null;
    ovalThirdButtonView.setOnClickListener(null);
    ovalThirdButtonView = null;
  }
}
