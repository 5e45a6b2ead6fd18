/*
 * Callback pair that reports USB connection changes and the outcome of a permission request.
 */
package unnamed;

public interface UsbStateListener {
    void onConnectionChanged(boolean isConnected);

    void onPermissionResult(boolean isSuccess);
}
