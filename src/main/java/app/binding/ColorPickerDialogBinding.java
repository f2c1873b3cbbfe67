/*
 * Wraps an already-inflated color picker dialog view and exposes five of its child views as
 * non-null public fields. bind is the only way to build one: it looks up each view by resource ID
 * in turn and throws on the first one it cannot find, naming that ID. A binding that exists
 * therefore always holds every view.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

import app.view.RootProvider;
import androidx.viewbinding.ViewBindings;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;
import com.ixriza.weatherwy.widget.colorpicker.ColorPickerView;

public final class ColorPickerDialogBinding implements RootProvider {
  @NonNull
  private final View rootView;

  @NonNull
  public final FontTextView cancelText;

  @NonNull
  public final ColorPickerView colorPicker;

  @NonNull
  public final View divider;

  @NonNull
  public final FontTextView confirmText;

  @NonNull
  public final FontTextView titleText;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private ColorPickerDialogBinding(@NonNull View rootView, @NonNull FontTextView cancelText,
      @NonNull ColorPickerView colorPicker, @NonNull View divider,
      @NonNull FontTextView confirmText, @NonNull FontTextView titleText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.colorPicker = colorPicker;
    this.divider = divider;
    this.confirmText = confirmText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerDialogBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break the error path reports exactly the
    // view that was absent.
    int id;
    // Labeled block: any failed lookup breaks out to the error path below, and reaching the return
    // means all five views were found.
    missingId: {
      id = R.id.cancelText;
      FontTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.colorPicker;
      ColorPickerView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.confirmText;
      FontTextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      // The layout ID is title_text even though the field is titleText.
      id = R.id.title_text;
      FontTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ColorPickerDialogBinding(rootView, cancelText, colorPicker, divider, confirmText,
          titleText);
    }
    // getResourceName turns the int ID into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
