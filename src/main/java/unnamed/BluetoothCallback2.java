/*
 * Callbacks for Bluetooth scanning: devices found or updated with their scan result, scan on/off
 * changes, and adapter state.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public interface BluetoothCallback2 {
    void onDeviceDiscovered(BluetoothDevice device, ScanResult scanResult);
    void onDeviceUpdated(BluetoothDevice device, ScanResult scanResult);
    void onScanChanged(boolean enabled, boolean clearDevices);
    void onAdapterState(DeviceInfo2 state);
}
