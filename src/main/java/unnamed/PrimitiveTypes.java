package unnamed;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Contains static utility methods and data structures dealing with Java primitive values. */
public final class PrimitiveTypes {

    /** Map of primitive types to their corresponding wrapper types. */
    public static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER ;

    /**
     * 在 <clinit> 中 调用
     *
     *  PRIMITIVE_TO_WRAPPER 的map
     * WRAPPER_TO_PRIMITIVE 的map
     *
     * boolean.class, Boolean.class
     * @param primitiveToWrapper
     * @param wrapperToPrimitive
     * @param primitive boolean.class
     * @param wrapper Boolean.class
     */
    public static void registerPair(Map<Class<?>, Class<?>> primitiveToWrapper,
            Map<Class<?>, Class<?>> wrapperToPrimitive, Class<?> primitive, Class<?> wrapper) {
        // Both maps are filled together, so each stays the inverse of the other. Registering a key
        // again overwrites the earlier pair.
        primitiveToWrapper.put(primitive, wrapper);
        wrapperToPrimitive.put(wrapper, primitive);
    }

    /** Map of wrapper types to their corresponding primitive types. */
    public static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE ;

    static {
        // Capacity 16 at the default 0.75 load factor holds 12 entries, enough for the nine pairs
        // without resizing.
        Map<Class<?>, Class<?>> primToWrap = new HashMap<Class<?>, Class<?>>(16);
        Map<Class<?>, Class<?>> wrapToPrim = new HashMap<Class<?>, Class<?>>(16);

        registerPair(primToWrap, wrapToPrim, boolean.class, Boolean.class);

        registerPair(primToWrap, wrapToPrim, byte.class, Byte.class);
        registerPair(primToWrap, wrapToPrim, char.class, Character.class);
        registerPair(primToWrap, wrapToPrim, double.class, Double.class);
        registerPair(primToWrap, wrapToPrim, float.class, Float.class);
        registerPair(primToWrap, wrapToPrim, int.class, Integer.class);
        registerPair(primToWrap, wrapToPrim, long.class, Long.class);
        registerPair(primToWrap, wrapToPrim, short.class, Short.class);
        // void is included, so isPrimitive(void.class) is true.
        registerPair(primToWrap, wrapToPrim, void.class, Void.class);

        // After this, put on either map throws UnsupportedOperationException, so registerPair
        // cannot extend them.
        PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primToWrap);//不可修改的map集合
        WRAPPER_TO_PRIMITIVE = Collections.unmodifiableMap(wrapToPrim);
    }

    /**
     * Verifies whether the provided type is an primitive.
     *
     * @param type type to verify
     * @return true if it's primitive; false otherwise
     */
    public static boolean isPrimitive(Type type) {
        // Only Class keys are stored, so a parameterized or other non-Class Type always gives
        // false.
        return PRIMITIVE_TO_WRAPPER.containsKey(type);
    }

    /**
     * Returns the wrapper type for the specified type (boxing), if the specified type is primitive;
     * otherwise returns the specified type itself.
     *
     * @param type type to wrap
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> unboxType(Class<T> type) {
        // For example, int.class gives Integer.class, while String.class comes back unchanged. The
        // cast holds because int.class is already typed Class<Integer>.
        Class<T> wrapped = (Class<T>) PRIMITIVE_TO_WRAPPER.get(Objects.requireNonNull(type));
        return wrapped != null ? wrapped : type;
    }

}
