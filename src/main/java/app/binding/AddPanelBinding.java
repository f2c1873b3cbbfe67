/*
 * Wraps an inflated add-panel view and resolves its three required child views in one bind call,
 * failing as soon as one is absent. bind looks them up in a fixed order, and the resulting object
 * exposes them as final fields next to the root returned by getRoot.
 */
package app.binding;

import android.view.View;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.add.classics.AddLayout;
import com.ixriza.weatherwy.view.add.classics.ColorPickerLayout;
import com.ixriza.weatherwy.view.add.classics.StyleLayout;

import app.view.RootProvider;
import app.view.ViewFinder;

public final class AddPanelBinding implements RootProvider {
  private final View rootView;

  public final AddLayout addPanel;

  public final ColorPickerLayout colorPicker;

  public final StyleLayout stylePicker;

  private AddPanelBinding(View rootView, AddLayout addPanel, ColorPickerLayout colorPicker,
      StyleLayout stylePicker) {
    this.rootView = rootView;
    this.addPanel = addPanel;
    this.colorPicker = colorPicker;
    this.stylePicker = stylePicker;
  }

  /**
   * The labeled block lets any failed lookup jump straight to the error path. id still holds the
   * id that was just tried, so the message names the first missing view: if only the color picker
   * lookup returns null, the text ends in the color_picker resource name.
   */
  public static AddPanelBinding bind(View view) {
    int id;
    missingId: {
      id = R.id.add_panel;
      AddLayout addPanel = ViewFinder.findChildView(view, id);
      if (addPanel == null) {
        break missingId;
      }

      id = R.id.color_picker;
      ColorPickerLayout colorPicker = ViewFinder.findChildView(view, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.style_picker;
      StyleLayout stylePicker = ViewFinder.findChildView(view, id);
      if (stylePicker == null) {
        break missingId;
      }

      return new AddPanelBinding(view, addPanel, colorPicker, stylePicker);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
