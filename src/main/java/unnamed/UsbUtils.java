/*
 * Helpers for USB mass-storage drives. They list drives, initialise one and check that its first
 * partition has a file system, check and request access permission through UsbManager, copy a
 * local file onto the drive and delete entries on it. System services are reached through
 * MyApplication.globalContext. Failures are mostly logged and turned into false or empty results;
 * copyFileToDevice is the exception and rethrows IOException.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.prirara.voice.box.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UsbUtils {

    /**
     * copy file
     */
    public static void copyFileToDevice(File source, UsbFile dest) throws IOException {
        // A null source or destination makes the copy a silent no-op.
        if ((source == null) || (dest == null)) {
            return;
        }
        UsbFileWriter op = new UsbFileWriter(dest);
        FileInputStream source2 = null;
        try {
            // A read or write failure is passed on to the caller once it is printed.
            try {
                source2 = new FileInputStream(source);
                // Copies in 1 KB chunks and writes only bytesRead bytes, so a short final read of
                // 300 bytes writes 300, not 1024.
                byte[] buf = new byte[1024];
                int bytesRead = 0;
                while ((bytesRead = source2.read(buf)) != -1) {
                    op.write(buf, 0, bytesRead);
                }
                op.flush();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e3) {
                // Exceptions other than IOException are printed and swallowed, so the method
                // returns normally even after a partial copy.
                e3.printStackTrace();
            }
        } finally {
            // Closes in this order: input, writer, then dest. If one close throws, the later
            // closes are skipped and the error is only printed.
            try {
                if (source2 != null) {
                    source2.close();
                }
                op.close();
                dest.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * delete file or dir
     */
    public static boolean deleteDevice(UsbFile file) {
        // Any exception from delete is printed and turned into false. A null file also returns
        // false, and both failure paths log the path.
        if (file != null) {
            try {
                file.delete();
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        Logger.d("UsbUtils", "delete failed path=" + (file == null ? "null" : file.getAbsolutePath()));
        return false;
    }

    /**
     * 获取U盘设备列表
     */
    public static List<UsbDriveInfo> getUsbDevices() {
        UsbDriveInfo[] usbDevices = UsbDriveInfo.listDrives(MyApplication.globalContext);
        List<UsbDriveInfo> usbDrives = new ArrayList<>();
        // A null or empty drive array gives an empty list.
        if (usbDevices != null && usbDevices.length > 0) {
            for (UsbDriveInfo device : usbDevices) {
                try {
                    if (device != null) {
                        usbDrives.add(device);
                    } else {
                        usbDrives.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("UsbUtils", e.getMessage());
                    ErrorReporter.report(ErrorReporter.format(e));
                    continue;
                }
                // only the first device that is added successfully is taken
                break;
            }
            Logger.d("UsbUtils", "getUsbDevices useableDevices size=" + usbDrives.size());
        } else {
            Logger.d("UsbUtils", "getUsbDevices devices is null");
        }
        return usbDrives;
    }


    public static boolean hasPermission(UsbDevice usbDevice) {
        // A null device counts as permitted, so the method returns true without querying
        // UsbManager.
        if (usbDevice == null) {
            return true;
        }
        UsbManager manager = (UsbManager) MyApplication.globalContext.getSystemService(Context.USB_SERVICE);
        return manager.hasPermission(usbDevice);
    }

    public static boolean initAndCheckDevice(UsbDriveInfo usbDevice) {
        try {
            if (usbDevice != null) {
                // init runs first and may throw IOException, which is caught below and turned into
                // false.
                usbDevice.init();
            } else {
                Logger.w("UsbUtils", "initAndCheckDevice device is null");
                return false;
            }
            UsbDevice rawDevice = usbDevice.getUsbDevice();

            // Success requires a device, a non-empty partition list and a file system on the first
            // partition. When any of these is missing, the nested checks below only choose which
            // reason to log, and each of those paths returns false.
            if (rawDevice == null || usbDevice.getPartitions() == null || usbDevice.getPartitions().size() <= 0 || usbDevice.getPartitions().get(0) == null
                    || ((Partition) usbDevice.getPartitions().get(0)).getFileSystem() == null) {
                if (usbDevice.getUsbDevice() == null) {
                    Logger.w("UsbUtils", "initAndCheckDevice failed usb device :" + (usbDevice.getUsbDevice() != null));
                    return false;
                }
                if (usbDevice.getPartitions() == null) {
                    Logger.w("UsbUtils", "initAndCheckDevice failed usb Partitions " + " null");
                    return false;
                }
                if (usbDevice.getPartitions().size() <= 0) {
                    Logger.w("UsbUtils", "initAndCheckDevice failed usb Partitions size" + usbDevice.getPartitions().size());
                    return false;
                }

                if (usbDevice.getPartitions().get(0) == null) {
                    Logger.w("UsbUtils", "initAndCheckDevice failed usb Partitions[0] is null");
                    return false;
                }
                if (((Partition) usbDevice.getPartitions().get(0)).getFileSystem() == null) {
                    Logger.w("UsbUtils", "initAndCheckDevice failed usb getFileSystem null");
                    return false;
                }
                return false;
            }
            Logger.i("UsbUtils", "initAndCheckDevice success");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.w("UsbUtils", "error:" + e.getMessage());
            return false;
        }
    }

    public static void requestPermission(Context context, UsbDevice usbDevice){
        Logger.d("UsbUtils", "requestPermission");
        try {
            // The result comes back as a broadcast with this action, so a receiver must be
            // registered for it to see the answer.
            // Mutable so the system can add EXTRA_PERMISSION_GRANTED (required from API 31).
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 1, new Intent("com.prirara.voice.usb.permission")
                    .setPackage(context.getPackageName()), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            UsbManager manager = (UsbManager) MyApplication.globalContext.getSystemService(Context.USB_SERVICE);
            // The call returns at once and the user's answer arrives later as a broadcast. Any
            // exception here is logged and swallowed, so the caller gets no sign that the request
            // failed.
            manager.requestPermission(usbDevice, pIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("UsbUtils", "requestPermission e:" + e.getMessage());
        }
    }
}
