/*
 * Callback contract for a connected Bluetooth device, through which its raw data, parsed commands
 * and messages are delivered.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public interface DeviceCallback {
    BluetoothDevice getConnectedDevice();
    boolean handleData(BluetoothDevice device, final byte[] data);
    void onCommand(BluetoothDevice device, final CommandPacket packet);
    void onMessage(final DeviceMessage deviceMessage);
}
