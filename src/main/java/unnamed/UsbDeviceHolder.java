/*
 * Tracks the first USB drive that UsbUtils reports and exposes its root folder as a place to copy
 * works to. The singleton registers itself with UsbBroadcast when first created. Attach and
 * permission events clear the cached root and are passed on to the UsbStateListeners. The root is
 * opened lazily: getRootFile reuses it or calls isSupported, which checks permission, initialises
 * the drive and takes the first partition's root directory. Callers check hasPermission, call
 * requestPermission if needed and wait for onPermissionResult before using getFile or export.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.me.usb.IUsbStateChangeListener;
import com.prirara.voice.box.me.usb.UsbBroadcast;
import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The attached USB drive: its permission, its root folder once opened, and the export of works onto it.
 */
public class UsbDeviceHolder implements IUsbStateChangeListener {
    /**
     * Created once under the class lock, so the holder is registered with UsbBroadcast a single
     * time.
     */
    private static UsbDeviceHolder instance;
    /**
     * Copy-on-write, so a listener may remove itself while an event is being relayed.
     */
    private final List<UsbStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The opened drive's root directory. It stays null until isSupported succeeds and is cleared
     * again by each USB event.
     */
    private UsbFile root;

    public static synchronized UsbDeviceHolder getInstance() {
        if (instance == null) {
            instance = new UsbDeviceHolder();
            UsbBroadcast.getInstance().addListener(instance);
        }
        return instance;
    }

    /**
     * The contains check keeps a listener from being told of one event twice.
     */
    public void addListener(UsbStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UsbStateListener listener) {
        listeners.remove(listener);
    }

    // The attached drive once permitted and opened (its partitions read), else none.
    public List<UsbDriveInfo> getStorageDevices() {
        List<UsbDriveInfo> drives = new ArrayList<>();
        UsbDriveInfo drive = getDrive();
        // Permission is checked before the drive is initialised, so a drive that is attached but
        // not permitted gives an empty list. At most one drive is returned.
        if (drive != null && UsbUtils.hasPermission(drive.getUsbDevice()) && UsbUtils.initAndCheckDevice(drive)) {
            drives.add(drive);
        }
        return drives;
    }

    private UsbDriveInfo getDrive() {
        // Only the first drive UsbUtils reports is used; with none, the callers here see null.
        List<UsbDriveInfo> drives = UsbUtils.getUsbDevices();
        return drives.isEmpty() ? null : drives.get(0);
    }

    public UsbDevice getCurrentDevice() {
        UsbDriveInfo drive = getDrive();
        return drive == null ? null : drive.getUsbDevice();
    }

    public UsbDevice getDevice() {
        return getCurrentDevice();
    }

    public boolean hasPermission() {
        UsbDevice device = getCurrentDevice();
        return device != null && UsbUtils.hasPermission(device);
    }

    public void requestPermission() {
        UsbDevice device = getCurrentDevice();
        if (device != null) {
            // The grant or refusal arrives later through onPermissionResult, not as a return
            // value.
            UsbUtils.requestPermission(MyApplication.globalContext, device);
        }
    }

    // Opens the drive when it is attached and permitted; true when its file system can be used.
    public boolean isSupported() {
        UsbDriveInfo drive = getDrive();
        // Cleared first, so a failed open leaves no stale root from an earlier drive.
        root = null;
        if (drive != null && UsbUtils.hasPermission(drive.getUsbDevice()) && UsbUtils.initAndCheckDevice(drive)) {
            // Takes the root of the first partition only.
            root = drive.getPartitions().get(0).getFileSystem().getRootDirectory();
        }
        return root != null;
    }

    // The phone can host USB devices (a drive may or may not be attached).
    public boolean isReady() {
        // Only asks whether the USB service exists; it neither finds nor opens a drive.
        return MyApplication.globalContext.getSystemService(Context.USB_SERVICE) != null;
    }

    public UsbFile getRootFile() {
        // Reuses the cached root or else tries to open the drive; null when it cannot be opened.
        return root != null || isSupported() ? root : null;
    }

    public UsbFile getFile(String name) {
        UsbFile dir = getRootFile();
        if (dir != null) {
            try {
                // Searches only the root's direct children, by exact name, and returns the first
                // match. A listing error is logged and gives null.
                for (UsbFile file : dir.listFiles()) {
                    if (file.getName().equals(name)) {
                        return file;
                    }
                }
            } catch (IOException e) {
                Logger.e("UsbDeviceHolder", "getFile " + name, e);
            }
        }
        return null;
    }

    // Copies each work's exported MP3 to the drive's root as <title>.mp3; false when the drive or a file is missing
    // or a copy fails.
    public boolean export(List<TtsAudioBean> audios) {
        UsbFile dir = getRootFile();
        if (dir == null) {
            return false;
        }
        // A failed work does not stop the rest; the flag only records that some copy failed. An
        // empty list with an open drive returns true.
        boolean all = true;
        for (TtsAudioBean audio : audios) {
            // Expects the MP3 to be already written to the export folder under the work's title,
            // e.g. title "a" gives <export>/a.mp3.
            File mp3 = new File(StorageUtil.getExportPath() + audio.getTitle() + ".mp3");
            try {
                if (!mp3.exists()) {
                    throw new IOException("not exported: " + mp3);
                }
                // The copy on the drive keeps the same name, <title>.mp3, in the drive's root.
                UsbUtils.copyFileToDevice(mp3, dir.createFile(mp3.getName()));
            } catch (IOException e) {
                Logger.e("UsbDeviceHolder", "export " + audio.getTitle(), e);
                all = false;
            }
        }
        return all;
    }

    @Override
    public void onUsbAttached(boolean isAttached) {
        // Drops the cached root so the next getRootFile reopens whatever drive is attached now.
        root = null;
        for (UsbStateListener listener : listeners) {
            listener.onConnectionChanged(isAttached);
        }
    }

    @Override
    public void onPermissionResult(boolean permitted) {
        // Permission may have changed, so the root is reopened on next use.
        root = null;
        for (UsbStateListener listener : listeners) {
            listener.onPermissionResult(permitted);
        }
    }
}
