/*
 * Gives static access to JSON, handing parsing to JsonDeserializer and writing to JsonSerializer;
 * fromJson returns a plain Object that callers cast.
 */
package json;

import serialization.JsonSerializer;
import serialization.JsonDeserializer;

import java.lang.reflect.Type;

public abstract class JsonUtils {
    public static final Object fromJson(String str, Type type) {
        return JsonDeserializer.fromJson(str, type);
    }

    public static String toJson(Object obj) {
        return JsonSerializer.toJson(obj);
    }

}
