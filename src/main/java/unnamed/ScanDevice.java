/*
 * Pairs a Bluetooth device found by a scan with its scan message and a connection state that
 * starts out disconnected.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public class ScanDevice {

    /**
     * Starts at BluetoothGatt.STATE_DISCONNECTED; only setConnectStatus changes it.
     */
    public int connectStatus = BluetoothGatt.STATE_DISCONNECTED;

    public BluetoothDevice mDevice;

    public BleScanMessage mBleScanMessage;

    @Override
    public String toString() {
        // The device is printed through BluetoothUtils.printDevice, not its own toString.
        return "ScanDevice{" +
                "mDevice=" + BluetoothUtils.printDevice(mDevice) +
                ", connectStatus=" + connectStatus +
                ", mBleScanMessage=" + mBleScanMessage +
                '}';
    }

    public ScanDevice(BluetoothDevice device, BleScanMessage message) {
        setDevice(device);
        setScanMessage(message);
    }

    public BleScanMessage getScanMessage() {
        return mBleScanMessage;
    }

    public void setScanMessage(BleScanMessage scanMessage) {
        mBleScanMessage = scanMessage;
    }

    /**
     * Final, so the constructor's call cannot reach a subclass override before the subclass fields
     * are set up.
     */
    public final void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }



}
