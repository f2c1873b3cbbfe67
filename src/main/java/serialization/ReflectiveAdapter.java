/*
 * Fallback adapter that maps any object to a map keyed by field name, and back, by reflection.
 * Both directions walk from the runtime class up through each superclass until Object. serialize
 * skips static fields and null values, and it converts each value through
 * JsonSerializer.toPlainObject. deserialize creates the target with its no-argument constructor
 * and sets fields from jsonObject.a(name), converted by ApiClient.deserialize.
 */
package serialization;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.b;

/**
 * reflection 通过反射来实现.
 * 
 */
public class ReflectiveAdapter implements JsonDeserializer, JsonAdapter {

    @Override
    public boolean supports(Class<?> type) {
        return true;
    }

    @Override
    public Object serialize(Object object) {

        // TreeMap keeps keys sorted by name; subclass fields are put first, so a same-named
        // superclass field later replaces that entry.
        Map<String, Object> result = new TreeMap<String, Object>();
        Class<?> objectClass = object.getClass();

        while (true) {
            Field[] fields = objectClass.getDeclaredFields();
            if (objectClass.equals(Object.class)) {
                return result;
            }

            if (fields != null && fields.length > 0) {

                for (Field f : fields) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    Object value = getFieldValue(f, object);
                    if (value != null) {
                        result.put(f.getName(), value);
                    }
                }

            }
            objectClass = objectClass.getSuperclass();
        }

    }

    @Override
    public Object deserialize(Object object, Type type) {
        // 如果结构不一致，则返回空
        if (!object.getClass().equals(b.class)) {
            return null;
        }
        b jsonObject = (b) object;

        Class<?> objectClass = (Class<?>) type;

        Object instance;

        try {
            // Needs an accessible no-argument constructor; reflective failures are rethrown
            // unchanged through sneakyThrow.
            instance = objectClass.newInstance();
            while (true) {
                Field[] fields = objectClass.getDeclaredFields();
                if (objectClass.equals(Object.class)) {
                    break;
                }
                if (fields != null && fields.length > 0) {

                    for (Field f : fields) {
                        String name = f.getName();
                        Type valueType = f.getGenericType();
                        // Only fields for which jsonObject.b(name) is true are set; the rest keep
                        // their constructor values.
                        if (jsonObject.b(name)) {
                            f.setAccessible(true);
                            f.set(instance,
                                    ApiClient.deserialize(jsonObject.a(name), valueType));
                        }
                    }

                }
                objectClass = objectClass.getSuperclass();
            }

        }

        catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return instance;

    }

    public static Object getFieldValue(Field field, Object object) {
        try {
            // 带有内部类的成员变量存在问题
            if (field == null || object == null || "this$0".equals(field.getName())) {
                return null;
            }
            boolean acc = field.isAccessible();
            field.setAccessible(true);
            Object result = field.get(object);
            if (result == null) {
                return null;
            }
            field.setAccessible(acc);

            return JsonSerializer.toPlainObject(result);

        }

        catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
