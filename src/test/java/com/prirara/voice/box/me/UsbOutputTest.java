/*
 * Robolectric tests for the output-device list and the two work lists behind it, using a simulated
 * USB mass-storage device. `setUp` points the system property `voicebox.usbdrive` at a temporary
 * folder. The test then expects the drive's files in a subfolder of it named after the device
 * path, with each slash turned into an underscore. It also empties the `TtsAudioManager` singleton
 * of saved works and builds the fake device. The first test exports two saved works from the phone
 * list to the drive, then opens the drive list and deletes one. The second test covers asking for
 * drive permission through a `PendingIntent` and closing the drive screen when the device is
 * unplugged. Screens are started through the `OpenScreens` rule, which pauses, stops and destroys
 * each of them after the test.
 */
package com.prirara.voice.box.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.me.usb.UsbBroadcast;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class UsbOutputTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private UsbManager usbManager;
    private UsbDevice usb;
    private File drive;

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Before
    public void setUp() {
        // "/dev/bus/usb/001/002" becomes "_dev_bus_usb_001_002" under this root; `drive` is built
        // to match.
        System.setProperty("voicebox.usbdrive", tmp.getRoot().getPath());
        drive = new File(tmp.getRoot(), "_dev_bus_usb_001_002");
        TtsAudioManager works = TtsAudioManager.getInstance();
        // Walks a copy of the list, so the removals can't change the list being walked.
        for (TtsAudioBean bean : new ArrayList<>(works.getAudios())) {
            works.removeTstRecord(bean);
        }
        usbManager = (UsbManager) MyApplication.globalContext.getSystemService(Context.USB_SERVICE);
        usb = massStorage("/dev/bus/usb/001/002");
    }

    /**
     * Builds a device with one configuration holding one interface of the mass-storage class. Its
     * manufacturer and product strings, joined by a space, are the name the device row shows.
     */
    static UsbDevice massStorage(String name) {
        UsbConfiguration config = new UsbConfiguration(1, "storage", 0, 50);
        config.setInterfaces(new Parcelable[]{new UsbInterface(0, 0, "bulk", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80)});
        return new UsbDevice.Builder(name, 0x0781, 0x5581, 0, 0, 0, "SanDisk", "Ultra", "1.0",
                new UsbConfiguration[]{config}, "4C53", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /**
     * A saved work needs three things: a wav in the audio folder, an mp3 of the same title in the
     * export folder, and a record in `TtsAudioManager` that points at the wav. Export copies the
     * mp3, so the drive later holds "<title>.mp3".
     */
    static void saveWork(String title) throws IOException {
        File wav = new File(StorageUtil.getAudioDir(), title + ".wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[32044]);
        }
        try (FileOutputStream out = new FileOutputStream(StorageUtil.getExportPath() + title + ".mp3")) {
            out.write(("ID3 mp3 of " + title).getBytes());
        }
        TtsAudioManager.getInstance().addTtsRecord(new TtsAudioBean(wav.getAbsolutePath(), title, "text of " + title, 1.0f, false, "2024-05-01 10:00:00"));
    }

    /**
     * Works only for rows that are bound; `findViewHolderForAdapterPosition` gives no holder for a
     * position that isn't laid out.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has laid out more than `position` children, so `getChildAt` has a row
     * to return.
     */
    private static View row(ListView list, int position) {
        Screens.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /**
     * Sorts the names so the comparison doesn't depend on the order in which the file system lists
     * them.
     */
    private static String[] driveFiles(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void worksExportedToTheDriveAreListedThereAndOneIsDeleted() throws IOException {
        // The second argument marks the device as already permitted, so no permission request is
        // needed.
        shadowOf(usbManager).addOrUpdateUsbDevice(usb, true);
        saveWork("晨读");
        saveWork("晚安");

        DeviceListActivty outputs = screens.start(DeviceListActivty.class, null);
        RecyclerView devices = outputs.findViewById(R.id.device_list);
        // Three rows: the drive with its free space, the phone's audio, and a third row shown as
        // not connected.
        Screens.waitFor(() -> devices.getChildCount() == 3);
        assertEquals("SanDisk Ultra", rowText(devices, 0, R.id.device_name));
        assertTrue(rowText(devices, 0, R.id.device_useable_size).startsWith("可用空间："));
        assertEquals("手机音频", rowText(devices, 1, R.id.device_name));
        assertEquals("未连接", rowText(devices, 2, R.id.device_useable_size));

        // Tapping the phone-audio row starts the local work list; the test takes the recorded
        // intent and starts that screen itself.
        devices.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(outputs).getNextStartedActivity();
        LocalAudioEditActivity local = screens.start(LocalAudioEditActivity.class, open);
        assertEquals("读取U盘成功", ShadowToast.getTextOfLatestToast());
        ListView works = local.findViewById(R.id.device_list);
        // The adapter holds one item beyond the works, so a count of 3 means the two saved works.
        assertEquals(2, works.getAdapter().getCount() - 1);
        for (int i = 0; i < 2; i++) {
            View export = row(works, i).findViewById(R.id.export_export_layout);
            assertEquals(View.VISIBLE, export.getVisibility());
            // Resetting first means the wait can only end on the toast from this export, not the
            // one before it.
            ShadowToast.reset();
            export.performClick();
            Screens.waitFor(() -> "导出完成".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Both exports landed in the drive folder under their titles.
        assertEquals(Arrays.asList("晚安.mp3", "晨读.mp3"), Arrays.asList(driveFiles(drive)));

        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        open = shadowOf(outputs).getNextStartedActivity();
        assertEquals(UsbAudioEditAcitivty.class.getName(), open.getComponent().getClassName());
        UsbAudioEditAcitivty onDrive = screens.start(UsbAudioEditAcitivty.class, open);
        ListView files = onDrive.findViewById(R.id.device_list);
        assertEquals(2, files.getAdapter().getCount() - 1);
        View first = row(files, 0);
        String title = ((TextView) first.findViewById(R.id.title_txt)).getText().toString();
        // Delete asks first; only the dialog's positive button carries out the removal.
        first.findViewById(R.id.export_delete_layout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "删除完成".equals(ShadowToast.getTextOfLatestToast()));
        // The list drops from two works to one, and the drive folder keeps one file, which isn't
        // the deleted title's mp3.
        assertEquals(1, files.getAdapter().getCount() - 1);
        assertEquals(1, drive.list().length);
        assertTrue(!new File(drive, title + ".mp3").exists());
    }

    @Test
    public void aDriveWithoutPermissionIsAskedForShownOnceGrantedAndUnpluggingClosesItsScreen() throws Exception {
        // Registers the USB broadcast singleton, so the detach broadcast sent below has a
        // receiver.
        UsbBroadcast.getInstance().register();
        // `false` leaves the device without permission, so opening the list makes the screen ask
        // for it.
        shadowOf(usbManager).addOrUpdateUsbDevice(usb, false);
        DeviceListActivty outputs = screens.start(DeviceListActivty.class, null);
        RecyclerView devices = outputs.findViewById(R.id.device_list);
        Intent answer = new Intent("com.prirara.voice.usb.permission").setPackage(outputs.getPackageName());
        // `FLAG_NO_CREATE` returns only a `PendingIntent` that already exists, so a non-null
        // result proves the screen asked with request code 1 and this action.
        PendingIntent asked = PendingIntent.getBroadcast(outputs, 1, answer, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
        assertNotNull(asked);

        // The system answers the request through the PendingIntent.
        asked.send(outputs, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        Screens.waitFor(() -> "设备没有权限访问".equals(ShadowToast.getTextOfLatestToast()));
        // The shadow manager is granted access before the second, positive answer, so the list can
        // then read the drive.
        shadowOf(usbManager).addOrUpdateUsbDevice(usb, true);
        asked.send(outputs, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        Screens.waitFor(() -> devices.getChildCount() == 3);
        assertEquals("SanDisk Ultra", rowText(devices, 0, R.id.device_name));

        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        UsbAudioEditAcitivty onDrive = screens.start(UsbAudioEditAcitivty.class, shadowOf(outputs).getNextStartedActivity());
        // The device is removed from the manager before the detach broadcast, so the list rebuilt
        // on detach has two rows, with phone audio first, and the open drive screen finishes with
        // the unplugged toast.
        shadowOf(usbManager).removeUsbDevice(usb);
        outputs.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        Screens.waitFor(() -> devices.getChildCount() == 2);
        assertEquals("手机音频", rowText(devices, 0, R.id.device_name));
        assertTrue(onDrive.isFinishing());
        assertEquals("设备已拔出", ShadowToast.getTextOfLatestToast());
    }
}
