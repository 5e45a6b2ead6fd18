package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * ble连接相关状态回调
 */
public abstract class BleGattCallback {

    /**
     * 连接状态
     */
    public void onConnectState(BluetoothDevice device, int statusCode) {

    }

    /**
     * 发现服务回调
     */
    public void onServicesDiscovered(BluetoothDevice device, GattProfile gatt) {
    }

    /**
     * 可用设备
     */
    public void onDeviceReady(BluetoothDevice device) {
    }

    /**
     * 读取到数据
     */
    public void onCharacteristicRead(BluetoothDevice device, BluetoothConnection characteristic) {

    }

    /**
     * 设置数据
     */
    public void onCharacteristicWrite(BluetoothDevice device, BluetoothConnection characteristic) {

    }

    /**
     * 读取Descriptor
     */
    public void onDescriptorRead(BluetoothDevice device, DeviceMessage descriptor) {

    }

    /**
     * 监听状态变化
     */
    public void onNotifyChanged(BluetoothDevice device, boolean enabled) {

    }
}
