/*
 * Static helpers over org.json objects: escape a string for embedding, set or clear a key from a
 * nullable value, and shallow-merge two objects into a new one. They keep no state. Escaping and
 * merging pass failures to ErrorLogger instead of throwing them.
 */
package app.json;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String escapeJson(String json) {
        try {
            // JSONObject.quote wraps the text in double quotes and JSON-escapes it. Single quotes
            // are then backslash-escaped as well. Any Throwable makes the method return an empty
            // string.
            String escapedString = JSONObject.quote(json).replace("'", "\\'");
            return escapedString;
        } catch (Throwable t) {
            ErrorLogger.logError("mspl", "escapeJsonStringError");
            ErrorLogger.logException(t);
        }
        return "";
    }

    public static void putString(JSONObject dest, String key, String value) throws JSONException {
        if (dest == null || key == null) {
            return;
        }
        // A null value removes the key instead of storing it, so an absent key stands for null.
        if (value == null) {
            dest.remove(key);
        } else {
            dest.put(key, value);
        }
    }

    public static void putBoolean(JSONObject dest, String key, Boolean value) throws JSONException {
        if (dest == null || key == null) {
            return;
        }
        if (value == null) {
            dest.remove(key);
        } else {
            dest.put(key, value);
        }
    }

    public static JSONObject merge(JSONObject p1, JSONObject p2) {
        JSONObject result = new JSONObject();
        try {
            // p1 is copied before p2, so a key found in both ends up with p2's value: {a:1,b:2}
            // and {b:3} give {a:1,b:3}. Null inputs are skipped, and nested values are shared by
            // reference.
            for (JSONObject item : new JSONObject[]{p1, p2}) {
                if (item != null) {
                    Iterator<String> keys = item.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        result.put(key, item.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
        return result;
    }
}
