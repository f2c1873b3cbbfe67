/*
 * Leaves values of classes that CipherUtils.isSimpleType accepts unchanged in both directions;
 * being first in the serializer's list, it claims them before other adapters.
 */
package serialization;

import java.lang.reflect.Type;

import common.CipherUtils;

/**
 * 字符串或者基本类型.
 * 
 */
public class PassThroughAdapter implements JsonDeserializer, JsonAdapter {

    @Override
    public boolean supports(Class<?> type) {
        return CipherUtils.isSimpleType(type);
    }

    @Override
    public Object serialize(Object object) {
        return object;
    }

    @Override
    public Object deserialize(Object object, Type type) {
        return object;
    }

}
