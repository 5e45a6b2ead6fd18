/*
 * Receives three kinds of Bluetooth notice: enabled and discovering flags, a device's integer
 * state, and a device's DeviceInfo2.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public interface BluetoothCallback {
    void onStateChanged(boolean isEnabled, boolean isDiscovering);
    void onDeviceStateChanged(BluetoothDevice device, int state);
    void onDeviceChanged(BluetoothDevice device, DeviceInfo2 info);
}
