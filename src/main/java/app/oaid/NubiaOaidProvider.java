/*
 * Reads the identifier from a content provider as the device_ids_grndid column of the first row.
 * Returns null for a null context, when the query gives no cursor, or when there are no rows.
 */
package app.oaid;

import oaidapi.OaidProvider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class NubiaOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        String oaid = null;
        Uri uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }
        return oaid;
    }
}
