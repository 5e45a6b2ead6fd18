/*
 * Glide Lifecycle whose state is driven by hand. Callers invoke onStart, onStop and onDestroy, and
 * each call records the state and then notifies every listener still registered. A listener added
 * later is told the current state at once, so it does not miss the last transition.
 */
package unnamed;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleManager implements Lifecycle {
    /**
     * Weak keys let a listener that nothing else references drop out without removeListener.
     */
    public final Set<LifecycleListener> lifecycleListeners =
            Collections.newSetFromMap(new WeakHashMap<>());
    public boolean isStarted;
    public boolean isDestroyed;

    @Override
    public void addListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);

        // Destroyed is checked first because onDestroy leaves isStarted unchanged. A new manager
        // reports stop.
        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    @Override
    public void removeListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void onDestroy() {
        isDestroyed = true;
        // A snapshot lets a callback add or remove listeners without breaking this loop.
        for (LifecycleListener lifecycleListener : Util.getSnapshot(lifecycleListeners)) {
            lifecycleListener.onDestroy();
        }
    }

    public void onStart() {
        isStarted = true;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(lifecycleListeners)) {
            lifecycleListener.onStart();
        }
    }

    public void onStop() {
        isStarted = false;
        for (LifecycleListener lifecycleListener : Util.getSnapshot(lifecycleListeners)) {
            lifecycleListener.onStop();
        }
    }
}
