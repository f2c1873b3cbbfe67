/*
 * Rebuilds a HashSet from an instance of class a, converting each element with
 * ApiClient.deserialize; elements that are equal after conversion collapse into one, and input
 * order is not kept.
 */
package serialization;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.a;

/**
 * Set 类型的json.
 * 
 */
public class SetAdapter implements JsonDeserializer {
    @SuppressWarnings("unchecked")
    @Override
    public boolean supports(Class<?> type) {
        return Set.class.isAssignableFrom(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object deserialize(Object object, Type type) {
        if (!object.getClass().equals(a.class)) {
            return null;
        }
        a jsonArray = (a) object;

        Set<Object> set = new HashSet<Object>();

        Type componentType = Object.class;

        // For Set<Integer> each element is converted to Integer; a raw Set leaves the target type
        // Object.
        if (type instanceof ParameterizedType) {
            componentType = ((ParameterizedType) type).getActualTypeArguments()[0];
        }

        for (int i = 0; i < jsonArray.a(); i++) {
            set.add(ApiClient.deserialize(jsonArray.a(i), componentType));
        }

        return set;
    }

}
