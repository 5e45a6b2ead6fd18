package unnamed;

/**
 * The outcome of a coin request: success and the coins the backend answered.
 */
public interface CoinResultCallback {
    void onResult(boolean isSuccess, int coin);
}
