/*
 * AndroidX Fragment base that keeps Listener<S> objects in a LinkedHashSet, so they stay in
 * insertion order and adding one twice returns false.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

public abstract class ListenerFragment<S> extends Fragment
{
    public final LinkedHashSet<Listener<S>> listeners = new LinkedHashSet<>();

    public boolean addListener(Listener<S> listener)
    {
        return listeners.add(listener);
    }
    
    public void clearListeners()
    {
        listeners.clear();
    }
}
