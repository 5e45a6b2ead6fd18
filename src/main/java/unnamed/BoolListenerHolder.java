/*
 * Glide lifecycle listener that also defines a nested boolean-change callback.
 */
package unnamed;

import com.bumptech.glide.manager.LifecycleListener;

public interface BoolListenerHolder extends LifecycleListener {

    interface ValueListener {

        void onValueChanged(boolean value);

    }
}
