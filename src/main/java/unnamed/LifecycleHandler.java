/*
 * Contract for building a ModelLoader from a Context and a LoaderRegistry, plus a reset hook.
 */
package unnamed;

import android.content.Context;

public interface LifecycleHandler<T, Y> {
    ModelLoader<T, Y> createRequest(Context context, LoaderRegistry prev);

    void reset();
}
