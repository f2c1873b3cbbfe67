/*
 * Maps any Date or subclass to its millisecond timestamp and back; deserialize expects a Long, so
 * other numeric types fail the cast.
 */
package serialization;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * date.
 * 
 */
public class DateAdapter implements JsonDeserializer, JsonAdapter {

    @Override
    public boolean supports(Class<?> type) {
        return Date.class.isAssignableFrom(type);
    }

    @Override
    public Object serialize(Object object) {
        return ((Date) object).getTime();

    }

    @Override
    public Object deserialize(Object object, Type type) {
        long time = (Long) object;

        return new Date(time);
    }

}
