/*
 * Callback contract for Bluetooth events: per-device connection, bond, ACL and UUID-discovery
 * changes with their state ints, plus whether a profile proxy connected or disconnected.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

public interface BluetoothEventListener {
    void onDeviceConnectionChanged(BluetoothDevice device, int state);
    void onDeviceBondChanged(BluetoothDevice device, int state);
    void onDeviceAclChanged(BluetoothDevice device, int state);
    void onProfileStatus(boolean connected, int profile, BluetoothProfile proxy);
    void onUuidsDiscovered(BluetoothDevice device, ParcelUuid[] uuids);
}
