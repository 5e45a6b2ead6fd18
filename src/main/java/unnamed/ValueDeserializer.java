/*
 * Converts a BaseKey into a T for the given Type and JsonContext.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ValueDeserializer<T> {
    //返回反序列化的对象
    T deserialize(BaseKey baseKey, Type typeofT, JsonContext context);
}
