/*
 * Runs a time-limited BLE scan for the scan page and relays the shared BleManager's link changes.
 * Building it registers a connection listener and an adapter-state receiver on the application
 * context; release undoes both. startScan first posts the linked device, then scanner results
 * filtered by name. The 12-second timer, Bluetooth turning off and a scan failure all end the scan
 * through stopScan. connect stops scanning before handing the device to BleManager. Every LiveData
 * is set with setValue, which needs the main thread.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prirara.voice.box.MyApplication;

/**
 * The scan page: Bluetooth turned on or off (scanState), a scan running (progressVisible), the devices
 * found (deviceUpdates, the linked device included) and the link's state changes (connectionEvents).
 */
public class DeviceViewModel2 extends ViewModel {
    /**
     * Twelve seconds; after it scanTimeout runs stopScan.
     */
    private static final long SCAN_TIME = 12000L;

    public final MutableLiveData<Boolean> scanState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    public final MutableLiveData<ScanDevice> deviceUpdates = new MutableLiveData<>();
    public final MutableLiveData<ConnectionEvent> connectionEvents = new MutableLiveData<>();

    private final BleManager manager = BleManager.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so stopScan can remove the pending timeout with
     * removeCallbacks.
     */
    private final Runnable scanTimeout = this::stopScan;
    private boolean scanning;
    private String nameFilter;

    /**
     * Each BleManager state change becomes one ConnectionEvent; an inactive observer gets only the
     * latest one.
     */
    private final BluetoothCallback3 connectionListener =
            (device, state) -> connectionEvents.setValue(new ConnectionEvent(device, state));

    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as off, and so do in-between states such as TURNING_ON, which
            // also stop any scan.
            boolean on = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON;
            if (!on) {
                stopScan();
            }
            scanState.setValue(on);
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            // A null filter lets every device through. With a filter, unnamed devices are dropped
            // and the match is a case-sensitive substring.
            if (nameFilter == null || (name != null && name.contains(nameFilter))) {
                // The advertising record may be absent, so null is passed on.
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                // Each advertisement posts a new ScanDevice, so one device can arrive many times.
                deviceUpdates.setValue(new ScanDevice(device, new BleScanMessage(record, result.getRssi())));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.w("DeviceViewModel2", "scan failed " + errorCode);
            stopScan();
        }
    };

    public DeviceViewModel2() {
        manager.registerListener(connectionListener);
        MyApplication.globalContext.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void search(String name) {
        nameFilter = name;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        BluetoothLeScanner scanner = scanner();
        // A second call while scanning does nothing, as does a call with Bluetooth off or absent.
        if (scanning || scanner == null) {
            return;
        }
        scanning = true;
        progressVisible.setValue(true);
        BluetoothDevice linked = manager.getConnectedDevice();
        if (linked != null) {
            // The linked device is posted first, with a null scan message, so it is listed even if
            // the scan never reports it.
            deviceUpdates.setValue(new ScanDevice(linked, null));
        }
        scanner.startScan(scanCallback);
        // stopScan removes this timeout, and startScan returns early while scanning, so at most
        // one is pending.
        handler.postDelayed(scanTimeout, SCAN_TIME);
    }

    public void stopScan() {
        // The guard lets the timeout, the adapter-off receiver and a scan failure all call this
        // without repeating the work.
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = scanner();
        // With the adapter already off there is no scanner to stop; only the local state is reset.
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        progressVisible.setValue(false);
    }

    public void connect(BluetoothDevice device, BleScanMessage message) {
        // Scanning is stopped before the connection attempt starts.
        stopScan();
        manager.connect(device);
    }

    public void disconnect(BluetoothDevice device) {
        manager.disconnect(device);
    }

    public int resolveStatus(BluetoothDevice device) {
        return manager.getDeviceState(device);
    }

    public void release() {
        stopScan();
        manager.unregisterListener(connectionListener);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so a
        // second release passes through.
        try {
            MyApplication.globalContext.unregisterReceiver(adapterReceiver);
        } catch (IllegalArgumentException ignored) {
            // already released
        }
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null when there is no adapter or it is off.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }
}
