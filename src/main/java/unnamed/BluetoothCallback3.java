package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * Connection state changes of the Bluetooth device (BluetoothProfile.STATE_*), on the main thread.
 */
public interface BluetoothCallback3 {
    void onConnectionStateChanged(BluetoothDevice device, int state);
}
