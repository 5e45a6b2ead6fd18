/*
 * An immutable pair of a device and its BluetoothProfile state, delivered through
 * DeviceViewModel2.connectionEvents.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * A device and its connection state (BluetoothProfile.STATE_*).
 */
public class ConnectionEvent {
    private final BluetoothDevice device;
    private final int state;

    public ConnectionEvent(BluetoothDevice device, int state) {
        this.device = device;
        this.state = state;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the same value as getState.
     */
    public int getStatus() {
        return state;
    }
}
