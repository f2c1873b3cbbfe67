/* Stand-in for Croppy's com.lyrebirdstudio.croppylib.Croppy (a Kotlin object, not served): starts the crop screen. */
package com.lyrebirdstudio.croppylib;

import android.app.Activity;
import android.content.Intent;

import com.lyrebirdstudio.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio;
import com.lyrebirdstudio.croppylib.main.CropRequest;
import com.lyrebirdstudio.croppylib.main.CroppyActivity;

import java.util.List;

public final class Croppy {

    public static final Croppy INSTANCE = new Croppy();

    private Croppy() {
    }

    /**
     * Opens CroppyActivity for the request. The result reaches activity.onActivityResult with the request's code:
     * RESULT_OK and the cropped JPEG as the Intent's data (a file Uri), or RESULT_CANCELED.
     */
    public void start(Activity activity, CropRequest request) {
        List<AspectRatio> ratios = request.getAspectRatios();
        String[] names = new String[ratios.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ratios.get(i).name();
        }
        Intent intent = new Intent(activity, CroppyActivity.class)
                .setData(request.getSourceUri())
                .putExtra(CroppyActivity.EXTRA_RATIOS, names)
                .putExtra(CroppyActivity.EXTRA_ACCENT_COLOR, request.getCroppyTheme().getAccentColor());
        activity.startActivityForResult(intent, request.getRequestCode());
    }
}
