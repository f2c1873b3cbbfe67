/*
 * Turns objects into JSON text in two stages. toPlainObject offers the object to the registered
 * adapters in list order and takes the first non-null result, and adapters call it again for
 * nested values. toJson then renders the plain value with b.d for simple types, class a for
 * collections or class b for maps. The adapter list is static and public, so its order sets
 * precedence for every caller.
 */
package serialization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.alipay.a;
import org.json.alipay.b;

import common.CipherUtils;

/**
 * json 格式 序列化
 * 
 */
public class JsonSerializer {
    public static List<JsonAdapter> adapters;

    // 注册适配器
    static {
        // Order matters: ReflectiveAdapter supports every class and returns a map, so it must stay
        // last or it would take enums, dates and arrays from their own adapters.
        adapters = new ArrayList<JsonAdapter>();
        adapters.add(new PassThroughAdapter());
        adapters.add(new EnumAdapter());
        adapters.add(new DateAdapter());
        adapters.add(new BackgroundUtils());
        adapters.add(new DateTimePickerDialog());
        adapters.add(new ArrayAdapter());
        adapters.add(new ReflectiveAdapter());

    }

    /**
     * 序列化对象为 json字符串.
     * 
     * @param object
     *            待序列化的对象
     * @return json 格式的字符串
     */
    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }

        final Object o = toPlainObject(object);

        if (CipherUtils.isSimpleType(o.getClass())) {
            return b.d(o.toString());
        }
        if (Collection.class.isAssignableFrom(o.getClass())) {
            List<Object> list = (List<Object>) o;
            return new a(list).toString();
        }

        if (Map.class.isAssignableFrom(o.getClass())) {
            Map<Object, Object> map = (Map<Object, Object>) o;
            return new b(map).toString();
        }

        throw new IllegalArgumentException("Unsupported Class : " + o.getClass());

    }

    /**
     * 序列化对象.
     * 
     * @param object
     *            待序列化的对象
     * @return json 对象
     */
    public static Object toPlainObject(Object object) {
        if (object == null) {
            return null;
        }
        for (JsonAdapter adapter : adapters) {
            if (adapter.supports(object.getClass())) {
                Object result = adapter.serialize(object);
                // A null result does not end the search; the next supporting adapter is tried, and
                // ReflectiveAdapter at the end accepts anything.
                if (result != null) {
                    return result;
                }
            }
        }
        throw new IllegalArgumentException("Unsupported Class : " + object.getClass());
    }

}
