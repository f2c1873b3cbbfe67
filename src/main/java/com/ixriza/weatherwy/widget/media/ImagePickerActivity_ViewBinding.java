/*
 * Binds the theme view of ImagePickerActivity from the given root view and clears it again on
 * unbind.
 */
package com.ixriza.weatherwy.widget.media;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.R;
import com.ixriza.weatherwy.view.theme.ThemeView;

public class ImagePickerActivity_ViewBinding implements Unbinder {
    private ImagePickerActivity activity;

    public ImagePickerActivity_ViewBinding(ImagePickerActivity target, View source) {
        activity = target;
        // Throws when the root has no view with this id or the view is not a ThemeView.
        target.mThemeView = Utils.findRequiredViewAsType(source, R.id.theme_view, "field 'mThemeView'", ThemeView.class);
    }

    @Override
    public void unbind() {
        ImagePickerActivity target = activity;
        // The target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;
        target.mThemeView = null;
    }
}
