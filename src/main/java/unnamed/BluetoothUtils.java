/*
 * Formats a device as name(address) for logs, or "null" when there is none.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class BluetoothUtils {
    public static String printDevice(BluetoothDevice device) {
        return device == null ? "null" : device.getName() + "(" + device.getAddress() + ")";
    }
}
