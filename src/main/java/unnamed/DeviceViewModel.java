/*
 * Turns BleManager connection callbacks into LiveData: the constructor registers a listener that
 * publishes each change as a ConnectionEvent, and onCleared removes it. A connection that already
 * exists at construction would produce no callback, so the constructor pushes one event for it
 * with state value 2. The other methods read straight from the manager.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DeviceViewModel extends ViewModel {

    public final BleManager bluetoothManager = BleManager.getInstance();
    public final MutableLiveData<ConnectionEvent> deviceLiveData = new MutableLiveData<>();
    public final BluetoothCallback3 listener = new BluetoothCallback3() {
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int isConnected) {
            // LiveData's setValue must be called on the main thread, so this relies on the manager
            // delivering callbacks there.
            deviceLiveData.setValue(new ConnectionEvent(device, isConnected));
        }
    };

    public DeviceViewModel() {
        bluetoothManager.registerListener(listener);
        // Registration happens before this check, so a change that arrives after it still reaches
        // the LiveData.
        if (bluetoothManager.isConnected() ) {
            //初始化连接已经存在 手动调用一次
            deviceLiveData.setValue(new ConnectionEvent(bluetoothManager.getConnectedDevice(), 2));
        }
    }

    /**
     * The listener registered in the constructor stays attached until this is called (onCleared).
     */
    public void unregister() {
        bluetoothManager.unregisterListener(listener);
    }

    @Override
    protected void onCleared() {
        unregister();
    }

    public BluetoothDevice getConnectedDevice() {
        return bluetoothManager.getConnectedDevice();
    }

    public int getDeviceStatus(BluetoothDevice device) {
        return bluetoothManager.getDeviceState(device);
    }

    public boolean isConnected() {
        return bluetoothManager.isConnected();
    }

}
