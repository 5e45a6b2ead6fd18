/*
 * Checks the phone's Bluetooth adapter and asks the user to turn it on.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.prirara.voice.box.MyApplication;

/**
 * The phone's Bluetooth adapter.
 */
public class BluetoothHelper {
    /**
     * False both when the phone has no Bluetooth adapter and when it is off.
     */
    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // Asks the user to turn Bluetooth on.
    public static void requestEnable() {
        // NEW_TASK is required because an application context, not an activity, starts it.
        MyApplication.globalContext.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
