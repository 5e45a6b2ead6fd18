package unnamed;

public interface BoolListenerHolder extends BaseListener {

    interface ValueListener {

        /**
         * Receives the new value after it changes.
         */
        void onValueChanged(boolean value);

    }
}
