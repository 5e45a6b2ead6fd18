/*
 * Gives empty default bodies for four extra device events on top of BleGattCallback, so subclasses
 * override only the ones they need.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public abstract class BluetoothCallbackAdapter extends BleGattCallback  {
    public void onDeviceReady2(BluetoothDevice device) {
    }

    public void onStateChange(int state) {
    }

    public void onRssiRead(BluetoothDevice gatt, int rssi) {
    }

    public void onNameUpdate(BluetoothDevice device, String name) {

    }
}
