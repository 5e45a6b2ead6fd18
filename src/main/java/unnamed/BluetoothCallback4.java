/*
 * Declares two device callbacks, one carrying a read DeviceMessage, one a write's
 * BluetoothConnection.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public interface BluetoothCallback4 {

    void onReadResult(BluetoothDevice device, DeviceMessage deviceMessage);
    void onWriteResult(BluetoothDevice device, BluetoothConnection connection);

}
