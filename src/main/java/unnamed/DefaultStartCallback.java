package unnamed;

public class DefaultStartCallback implements StartCallback {

    /**
     * Starts the given listener right away.
     *
     * @param cb The listener to start.
     */
    @Override
    public void dispatchStart(BaseListener cb) {
        // Calls onStart right away, on the calling thread, with no queuing.
        cb.onStart();
    }
}
