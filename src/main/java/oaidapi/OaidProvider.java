package oaidapi;

import android.content.Context;

/**
 * One vendor's way of reading the device's OAID (open anonymous device identifier).
 */
public interface OaidProvider {
    /** The OAID, or null when there is no context or the vendor service gives none. */
    String getOaid(Context context);
}
