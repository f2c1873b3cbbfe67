package serialization;

/**
 * json 适配器.
 * 
 */
public interface JsonAdapter {
    /**
     * 是否支持类型序列化成 json字符串.
     * 
     * @param type
     *            type
     * @return bool
     */
    boolean supports(Class<?> type);

    /**
     * 将对象序列化为json 对象.
     * 
     * @param object
     *            object
     * @return json 对象
     */
    Object serialize(Object object);

}
