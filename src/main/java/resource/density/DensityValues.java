/*
 * Static pass-through to Resources.getValueForDensity, which fills the caller's TypedValue, with
 * index passed as the density argument.
 */
package resource.density;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityValues {

    public static void loadDensityValue(Resources resources, int id, int index, TypedValue typedValue, boolean resolveRef) {
        resources.getValueForDensity(id, index, typedValue, resolveRef);
    }
}
