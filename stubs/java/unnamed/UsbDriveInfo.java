// Stand-in for the USB mass-storage library's drive: each attached mass-storage UsbDevice is served by a
// folder on this machine (system property "voicebox.usbdrive", else <tmp>/usbdrive), one partition each.
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UsbDriveInfo {
    private final UsbDevice device;
    private final List<Partition> partitions = new ArrayList<>();

    private UsbDriveInfo(UsbDevice device) {
        this.device = device;
    }

    public static UsbDriveInfo[] listDrives(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbDriveInfo> drives = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                    drives.add(new UsbDriveInfo(device));
                    break;
                }
            }
        }
        return drives.toArray(new UsbDriveInfo[0]);
    }

    /**
     * In this stub, init talks to no device and needs no USB permission; it only makes sure the
     * folder exists. The library's init opens the device and fails when permission has not been
     * granted.
     */
    public void init() throws IOException {
        File root = new File(System.getProperty("voicebox.usbdrive", new File(System.getProperty("java.io.tmpdir"), "usbdrive").getPath()),
                device.getDeviceName().replaceAll("[^A-Za-z0-9]", "_"));
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("cannot open drive " + device.getDeviceName());
        }
        partitions.clear();
        partitions.add(new Partition(new UsbFile(root)));
    }

    public UsbDevice getUsbDevice() {
        return device;
    }

    public List<Partition> getPartitions() {
        return partitions;
    }
}
