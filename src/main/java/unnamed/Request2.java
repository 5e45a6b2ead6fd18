/*
 * Declares lifecycle operations and status queries for a request, from begin through pause, clear
 * and recycle.
 */
package unnamed;

public interface Request2 {
    void begin();
    void clear();
    boolean isRunning();
    boolean isComplete();
    boolean isResourceSet();
    boolean isCancelled();
    void recycle();
    void pause();
}
