/*
 * A no-argument callback that DataChangeNotifier calls when shown data changed.
 */
package unnamed;

public interface DataChangeListener {
    void onDataChanged();
}
