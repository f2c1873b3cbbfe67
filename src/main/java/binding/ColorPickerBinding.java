/*
 * Binds the views of an inflated colour-picker panel. bind looks up five required children by id
 * under the given root. Only when every lookup succeeds does it build a holder whose final public
 * fields give callers direct access to those views, and getRoot returns the root as a
 * LinearLayout.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import app.view.RootProvider;

import colorpicker.ColorWheelView;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.widget.FontTextView;

/**
 * Views of the color_picker layout (the colour-wheel panel of the editor).
 */
public final class ColorPickerBinding implements RootProvider {

    private final LinearLayout rootView;
    public final FontTextView backButton;
    public final ColorWheelView colorWheel;
    public final View previewView;
    public final FontTextView argbText;
    public final FontTextView confirmButton;

    private ColorPickerBinding(LinearLayout rootView, FontTextView backButton, ColorWheelView colorWheel,
            View previewView, FontTextView argbText, FontTextView confirmButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.colorWheel = colorWheel;
        this.previewView = previewView;
        this.argbText = argbText;
        this.confirmButton = confirmButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Binds a LinearLayout that holds the inflated layout; a missing view throws with its id name.
     */
    public static ColorPickerBinding bind(View rootView) {
        int id;
        // The labelled block lets each failed lookup jump straight to the error path while id
        // still holds the id being searched. Because the lookups run in the order below, the first
        // missing view is the one reported.
        missingId: {
            id = R.id.back_button;
            FontTextView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) break missingId;
            id = R.id.color_wheel;
            ColorWheelView colorWheel = ViewBindings.findChildViewById(rootView, id);
            if (colorWheel == null) break missingId;
            id = R.id.preview_view;
            View previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) break missingId;
            id = R.id.argb_text;
            FontTextView argbText = ViewBindings.findChildViewById(rootView, id);
            if (argbText == null) break missingId;
            id = R.id.confirm_button;
            FontTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) break missingId;
            // The cast happens only after all lookups succeed, so a root that is not a
            // LinearLayout fails here with ClassCastException instead of the missing-view error.
            return new ColorPickerBinding((LinearLayout) rootView, backButton, colorWheel, previewView,
                    argbText, confirmButton);
        }
        // getResourceName turns the numeric id into its full resource name for the message, and it
        // throws Resources.NotFoundException if the root's resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
