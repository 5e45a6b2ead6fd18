/*
 * DataRewinder that does nothing and is shared as one instance: its id is empty and write stores
 * nothing and returns false.
 */
package unnamed;

import java.io.OutputStream;

public class EmptyEncoder<T> implements DataRewinder<T> {
    public static final EmptyEncoder<?> EMPTY = new EmptyEncoder<>();

    /**
     * The unchecked cast cannot fail at use, because no method reads or returns a T.
     */
    @SuppressWarnings("unchecked")
    public static <T> DataRewinder<T> getEmpty() {
        return (DataRewinder<T>) EMPTY;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean write(T data, OutputStream outStream) {
        return false;
    }
}
