/*
 * Writes an enum as its constant name and reads it back with Enum.valueOf, which throws
 * IllegalArgumentException when the text matches no constant of the target type.
 */
package serialization;

import java.lang.reflect.Type;

/**
 * 枚举类型.
 * 
 */
public class EnumAdapter implements JsonDeserializer, JsonAdapter {

    @Override
    public boolean supports(Class<?> type) {
        return Enum.class.isAssignableFrom(type);
    }

    @Override
    public Object serialize(Object object) {
        return ((Enum<?>) object).name();

    }

    @SuppressWarnings("unchecked")
    @Override
    public Object deserialize(Object object, Type type) {
        return Enum.valueOf((Class) type, object.toString());
    }

}
