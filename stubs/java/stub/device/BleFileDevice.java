// Stand-in for the JieLi Bluetooth device's end of the link (the "蓝牙U盘"): a GATT file service whose write
// characteristic takes the app's file frames (1 start: size as 4 bytes and the file name in UTF-8; 2 data;
// 3 end) and keeps each finished file in a folder on this machine. A frame it cannot take is refused.
package stub.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class BleFileDevice {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");

    private final File folder;
    private final BluetoothGattService service;
    private File receiving;
    private FileOutputStream out;
    private long expected;
    private long received;

    public BleFileDevice(File folder) {
        this.folder = folder;
        folder.mkdirs();
        service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    public BluetoothGattService getService() {
        return service;
    }

    // One frame written by the app; false when the device refuses it.
    public boolean receive(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return false;
        }
        try {
            switch (frame[0]) {
                case 1:
                    return begin(frame);
                case 2:
                    if (out == null || received + frame.length - 1 > expected) {
                        return false;
                    }
                    out.write(frame, 1, frame.length - 1);
                    received += frame.length - 1;
                    return true;
                case 3:
                    if (out == null) {
                        return false;
                    }
                    out.close();
                    out = null;
                    if (received != expected) {
                        receiving.delete();
                        return false;
                    }
                    return true;
                default:
                    return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    private boolean begin(byte[] frame) throws IOException {
        if (out != null) {
            out.close();
            receiving.delete();
            out = null;
        }
        if (frame.length < 6) {
            return false;
        }
        expected = ByteBuffer.wrap(frame, 1, 4).getInt();
        String name = new File(new String(Arrays.copyOfRange(frame, 5, frame.length), StandardCharsets.UTF_8)).getName();
        if (expected < 0 || expected > folder.getUsableSpace()) {
            return false;
        }
        receiving = new File(folder, name);
        out = new FileOutputStream(receiving);
        received = 0;
        return true;
    }
}
