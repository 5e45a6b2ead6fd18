/*
 * Loads data of type T at a given priority, with cleanup and cancel hooks.
 */
package unnamed;

import java.io.IOException;

public interface DataFetcher<T> {

    String getId();

    T loadData(TaskPriority priority) throws IOException;

    void cleanup();

    void cancel();
}
