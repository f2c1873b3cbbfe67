/*
 * Inflates or wraps the theme_item layout, whose root is a FrameLayout, and binds nine of its
 * children to non-null public fields. Both inflate overloads end in bind. bind resolves the IDs in
 * a fixed order and throws on the first one missing, so every field of a returned binding is set.
 * The one-argument inflate creates the item without a parent and leaves it unattached. getRoot
 * returns the FrameLayout cast by bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import app.view.RootProvider;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;
import com.ixriza.weatherwy.widget.FontTextView;

public final class ThemeItemBinding3 implements RootProvider {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FontTextView nameText;

  @NonNull
  public final ImageView selectedView;

  @NonNull
  public final FontTextView summaryText;

  @NonNull
  public final FontTextView tempText;

  @NonNull
  public final ThemeView themeView;

  @NonNull
  public final FontTextView timeText;

  @NonNull
  public final FontTextView weatherText;

  /**
   * Private, so instances come only from bind, after every child lookup has succeeded.
   */
  private ThemeItemBinding3(@NonNull FrameLayout rootView, @NonNull ImageView checkView,
      @NonNull ImageView iconView, @NonNull FontTextView nameText,
      @NonNull ImageView selectedView, @NonNull FontTextView summaryText,
      @NonNull FontTextView tempText, @NonNull ThemeView themeView, @NonNull FontTextView timeText,
      @NonNull FontTextView weatherText) {
    this.rootView = rootView;
    this.checkView = checkView;
    this.iconView = iconView;
    this.nameText = nameText;
    this.selectedView = selectedView;
    this.summaryText = summaryText;
    this.tempText = tempText;
    this.themeView = themeView;
    this.timeText = timeText;
    this.weatherText = weatherText;
  }

  /**
   * Narrows the RootProvider return type to FrameLayout, which bind guarantees through its cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThemeItemBinding3 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes get no parent to build LayoutParams from
    // until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because inflating with attach true would return
    // the parent instead of the item root. Attaching by hand afterwards keeps root pointing at the
    // item itself.
    View root = inflater.inflate(R.layout.theme_item, parent, false);
    // Precondition: attachToParent true requires a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeItemBinding3 bind(@NonNull View rootView) {
    // Tracks the ID of the lookup in progress, so the error path can name the exact missing view.
    int id;
    // Each failed lookup breaks out to the error path below, and falling through to the return
    // means all nine views were found.
    missingId: {
      id = R.id.checkView;
      ImageView checkView = ViewBindings.findChildViewById(rootView, id);
      if (checkView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.selectedView;
      ImageView selectedView = ViewBindings.findChildViewById(rootView, id);
      if (selectedView == null) {
        break missingId;
      }

      id = R.id.themeView;
      ThemeView themeView = ViewBindings.findChildViewById(rootView, id);
      if (themeView == null) {
        break missingId;
      }

      id = R.id.nameText;
      FontTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.summaryText;
      FontTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.tempText;
      FontTextView tempText = ViewBindings.findChildViewById(rootView, id);
      if (tempText == null) {
        break missingId;
      }

      id = R.id.timeText;
      FontTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.weatherText;
      FontTextView weatherText = ViewBindings.findChildViewById(rootView, id);
      if (weatherText == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a FrameLayout; any other root type throws
      // ClassCastException here, after all the lookups have passed.
      return new ThemeItemBinding3((FrameLayout) rootView, checkView, iconView, nameText,
          selectedView, summaryText, tempText, themeView, timeText, weatherText);
    }
    // Converts the int ID into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
