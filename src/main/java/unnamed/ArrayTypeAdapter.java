/*
 * Converts JSON arrays to and from Java arrays of any component type, including generic array
 * types, by handing each element to the adapter Gson supplies for that component. FACTORY matches
 * array types, looks up the component adapter and builds an instance. read buffers elements in a
 * list, then copies them into a typed array. write walks the array reflectively.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapts arrays, reading and writing each element with the adapter of the
 * array's component type.
 */
public final class ArrayTypeAdapter<E> extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken2<T> typeToken) {
            Type type = typeToken.getType();
            // Anything that is neither a GenericArrayType nor an array Class gets null, so this
            // factory does not adapt it.
            if (!(type instanceof GenericArrayType) && (!(type instanceof Class) || !((Class)type).isArray())) {
                return null;
            } else {
                Type componentType = GsonTypes.getArrayComponentType(type);
                TypeAdapter<?> componentTypeAdapter = gson.getAdapter(TypeToken2.get(componentType));
                return new ArrayTypeAdapter(gson, componentTypeAdapter, GsonTypes.getRawType(componentType));
            }
        }
    };
    public final Class<E> componentType;
    public final TypeAdapter<E> elementTypeAdapter;

    public ArrayTypeAdapter(Gson gson, TypeAdapter<E> componentTypeAdapter, Class<E> componentType) {
        this.elementTypeAdapter = new TypeAdapterRuntimeTypeWrapper(gson, componentTypeAdapter, componentType);
        this.componentType = componentType;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            // Elements go into a list first because the array length is only known once endArray
            // is reached.
            List<E> list = new ArrayList();
            in.beginArray();

            while(in.hasNext()) {
                E instance = this.elementTypeAdapter.read(in);
                list.add(instance);
            }

            in.endArray();
            int size = list.size();
            // Creating the array from the raw component class lets Array.set unbox values into
            // primitive arrays such as int[].
            Object array = Array.newInstance(this.componentType, size);

            for(int i = 0; i < size; ++i) {
                Array.set(array, i, list.get(i));
            }

            return array;
        }
    }

    @Override
    public void write(JsonWriter out, Object array) throws IOException {
        if (array == null) {
            out.nullValue();
        } else {
            out.beginArray();
            int length = Array.getLength(array);

            for(int i = 0; i < length; ++i) {
                // Array.get boxes elements of primitive arrays, so the element adapter receives an
                // object.
                E value = (E) Array.get(array, i);
                this.elementTypeAdapter.write(out, value);
            }

            out.endArray();
        }
    }
}
