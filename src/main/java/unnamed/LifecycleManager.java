package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleManager implements StartCallback {
    /**
     * Weak keys let unreferenced listeners be collected without ever being removed.
     */
    public final Set<BaseListener> lifecycleListeners =
            Collections.newSetFromMap(new WeakHashMap<>());
    public boolean isStarted;
    public boolean isDestroyed;

    @Override
    public void addListener(BaseListener listener) {
        lifecycleListeners.add(listener);

        // A new listener gets the current state at once: destroyed wins over started, and before
        // any start it gets onStop.
        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    public void onDestroy() {
        // The flag is set before dispatch, so a listener added during a callback sees the new
        // state.
        isDestroyed = true;
        for (BaseListener lifecycleListener : CollectionUtils.getSnapshot(lifecycleListeners)) {
            lifecycleListener.onDestroy();
        }
    }

    public void onStart() {
        isStarted = true;
        for (BaseListener lifecycleListener : CollectionUtils.getSnapshot(lifecycleListeners)) {
            lifecycleListener.onStart();
        }
    }

    public void onStop() {
        isStarted = false;
        for (BaseListener lifecycleListener : CollectionUtils.getSnapshot(lifecycleListeners)) {
            lifecycleListener.onStop();
        }
    }
}
