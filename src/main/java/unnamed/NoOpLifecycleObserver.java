/*
 * Empty start, stop and destroy callbacks, so every lifecycle call here does nothing.
 */
package unnamed;

public class NoOpLifecycleObserver implements BoolListenerHolder {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

}
