/*
 * Converts between Java arrays and list data for the serializer. serialize copies each element,
 * turned into a plain value by JsonSerializer.toPlainObject, into an ArrayList. deserialize builds
 * a typed array from an instance of class a, converting each element with ApiClient.deserialize.
 */
package serialization;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;

/**
 * Array 类型的json.
 * 
 */
public class ArrayAdapter implements JsonDeserializer, JsonAdapter {
    @Override
    public boolean supports(Class<?> type) {
        // Only array classes are handled; serialize reads elements reflectively, so a primitive
        // array such as int[] is handled as well.
        return type.isArray();
    }

    @Override
    public Object serialize(Object object) {
        int length = Array.getLength(object);

        List<Object> result = new ArrayList<Object>();

        for (int i = 0; i < length; i++) {
            result.add(JsonSerializer.toPlainObject(Array.get(object, i)));
        }

        return result;

    }

    @Override
    public Object deserialize(Object object, Type type) {
        // Exact class match: any other input, even a subclass of a, yields null instead of an
        // exception.
        if (!object.getClass().equals(a.class)) {
            return null;
        }
        a jsonArray = (a) object;
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        }

        // The component type, e.g. String for String[], sets both the new array's element class
        // and the target type for each element.
        Class<?> componentType = ((Class<?>) type).getComponentType();

        int length = jsonArray.a();

        Object array = Array.newInstance(componentType, length);
        for (int i = 0; i < length; i++) {
            Array.set(array, i, ApiClient.deserialize(jsonArray.a(i), componentType));
        }

        return array;
    }

}
