/*
 * An eagerly created singleton that sends one no-argument signal to each registered listener.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the output list that what it shows changed (the Bluetooth device connected or left).
 */
public class DataChangeNotifier {
    private static final DataChangeNotifier instance = new DataChangeNotifier();
    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static DataChangeNotifier getInstance() {
        return instance;
    }

    public void register(DataChangeListener listener) {
        // Duplicates are ignored, so each listener runs once per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DataChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread; the copy-on-write list lets one unregister during the
     * loop.
     */
    public void notifyDataChanged() {
        for (DataChangeListener listener : listeners) {
            listener.onDataChanged();
        }
    }
}
