/*
 * Builds a BluetoothConnection for a BluetoothDevice and a CommandPacket.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public interface BluetoothConnectionFactory {
	public BluetoothConnection create(BluetoothDevice paramBluetoothDevice, CommandPacket paramCommandPacket);
}
