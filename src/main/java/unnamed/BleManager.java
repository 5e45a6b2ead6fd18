/*
 * Keeps one process-wide GATT link and moves the GATT client's callbacks onto the main thread.
 * connectGatt starts STATE_CONNECTING, a connected report starts service discovery, and finding
 * the write characteristic raises STATE_CONNECTED. Any failure calls disconnect, and the resulting
 * disconnected report closes and clears the link. Every state change goes through setState, which
 * tells the registered BluetoothCallback3 listeners and then DataChangeNotifier. write sends one
 * frame on the stored characteristic and keeps a single WriteCallback, which onCharacteristicWrite
 * calls with whether the status was GATT_SUCCESS.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.prirara.voice.box.MyApplication;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to the Bluetooth device (one at a time) over Android's GATT client: connect, disconnect,
 * state changes to the listeners on the main thread, and frame writes to the device's file service.
 * Connected means the device's file service was found.
 */
public class BleManager {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");

    public interface WriteCallback {
        void onWritten(boolean accepted);
    }

    /**
     * Created lazily by the synchronized getInstance, so every caller shares the one link state
     * below.
     */
    private static BleManager instance;
    /**
     * The GATT callbacks post their work here, so the posted handlers read and change gatt, writer
     * and state on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener unregister itself while setState is iterating, as ExportTask
     * does when the link drops.
     */
    private final List<BluetoothCallback3> listeners = new CopyOnWriteArrayList<>();
    /**
     * The device last asked for; it stays set after the link closes, so getDeviceState and
     * setState still name it.
     */
    private BluetoothDevice device;
    private int state = BluetoothProfile.STATE_DISCONNECTED;
    private BluetoothGatt gatt;
    /**
     * Characteristic of the file service; null until onServices finds it, and null again after
     * closeGatt.
     */
    private BluetoothGattCharacteristic writer;
    /**
     * Holds only one callback: each write replaces it, and closeGatt clears it.
     */
    private WriteCallback writeCallback;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void registerListener(BluetoothCallback3 listener) {
        // Adding the same listener twice is ignored, so it hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(BluetoothCallback3 listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    public BluetoothDevice getConnectedDevice() {
        return isConnected() ? device : null;
    }

    /**
     * Reports the tracked state only for the device last asked for; any other device, or null,
     * reads as disconnected.
     */
    public int getDeviceState(BluetoothDevice target) {
        return target != null && target.equals(device) ? state : BluetoothProfile.STATE_DISCONNECTED;
    }

    // Leaves the device linked now, if another one.
    public void connect(BluetoothDevice target) {
        // A repeated connect to the same device does nothing while a GATT object exists, whatever
        // its state. For another device the old link is closed at once, which reports
        // STATE_DISCONNECTED for the old device before device is replaced.
        if (gatt != null) {
            if (target.equals(device)) {
                return;
            }
            gatt.disconnect();
            closeGatt();
        }
        device = target;
        setState(BluetoothProfile.STATE_CONNECTING);
        // autoConnect false asks for a direct connection; the outcome arrives in gattCallback.
        gatt = target.connectGatt(MyApplication.globalContext, false, gattCallback);
    }

    public void disconnect(BluetoothDevice target) {
        if (gatt != null && target.equals(device)) {
            // Only asks to disconnect; the link is closed and STATE_DISCONNECTED reported once the
            // callback sees the disconnected state.
            gatt.disconnect();
        }
    }

    // Sends one frame to the device's file service; the callback hears whether the device took it.
    public boolean write(byte[] frame, WriteCallback callback) {
        // Requires the services-found state, so writer and gatt are non-null here.
        if (!isConnected()) {
            return false;
        }
        writeCallback = callback;
        writer.setValue(frame);
        writer.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // The return value only says whether the write was queued; the device's answer comes later
        // through onCharacteristicWrite.
        return gatt.writeCharacteristic(writer);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // onGattState drops reports from a gatt that has since been replaced by another
            // connect.
            handler.post(() -> onGattState(g, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> onServices(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                // Acknowledgements from a replaced gatt, or with no callback set, are dropped.
                if (g == gatt && writeCallback != null) {
                    writeCallback.onWritten(status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }
    };

    private void onGattState(BluetoothGatt g, int newState) {
        if (g != gatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // If discovery cannot start, disconnect so that the disconnected report closes the
            // link.
            if (!g.discoverServices()) {
                g.disconnect();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            closeGatt();
        }
    }

    private void onServices(BluetoothGatt g, int status) {
        if (g != gatt) {
            return;
        }
        // A failed discovery is treated the same as a missing service.
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE_UUID) : null;
        writer = service == null ? null : service.getCharacteristic(WRITE_UUID);
        if (writer == null) {
            g.disconnect();
        } else {
            setState(BluetoothProfile.STATE_CONNECTED);
        }
    }

    /**
     * Needs a non-null gatt; connect checks it, and onGattState only gets here when g equals gatt.
     */
    private void closeGatt() {
        gatt.close();
        gatt = null;
        writer = null;
        writeCallback = null;
        setState(BluetoothProfile.STATE_DISCONNECTED);
    }

    private void setState(int newState) {
        state = newState;
        for (BluetoothCallback3 listener : listeners) {
            listener.onConnectionStateChanged(device, newState);
        }
        // Runs after the listeners, so the output list refreshes on every change, CONNECTING
        // included.
        DataChangeNotifier.getInstance().notifyDataChanged();
    }
}
