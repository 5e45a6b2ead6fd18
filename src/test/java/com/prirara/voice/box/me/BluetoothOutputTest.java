/*
 * Simulates a Bluetooth LE storage device with Robolectric shadows: the scanner reports one
 * device, and connecting to it offers the file service of a BleFileDevice. That device keeps what
 * it receives in a temporary folder and accepts or rejects each characteristic write. The tests go
 * through the device page's scan, connect and disconnect flow. They send a saved work's MP3 and
 * compare bytes, and they cover the failures: no device, a missing file, and a link dropped
 * mid-send. They also check the toast and settings dialog shown when permissions are denied.
 */
package com.prirara.voice.box.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jieli.watchtesttool.ui.ContentActivity;
import com.jieli.watchtesttool.ui.home.MainActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.Screens;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stub.device.BleFileDevice;
import unnamed.BleManager;
import unnamed.DeviceListFragment;
import unnamed.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class BluetoothOutputTest {
    private static final String ADDRESS = "00:11:22:AA:BB:CC";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BluetoothDevice device;
    private BleFileDevice deviceEnd;
    /**
     * Counted down on each write; at -1 it only moves further below zero and never reaches 0, so
     * the link stays up. At 5, the fifth write is followed by a disconnection.
     */
    private int dropAfterWrites = -1;

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Before
    public void setUp() {
        // Turns on Bluetooth, location and both location providers, and grants BLUETOOTH_CONNECT,
        // so every test starts from a ready radio.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        LocationManager location = (LocationManager) MyApplication.globalContext.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(MyApplication.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        TtsAudioManager works = TtsAudioManager.getInstance();
        // Walks a copy, so removing works does not change the list being iterated.
        for (TtsAudioBean bean : new ArrayList<>(works.getAudios())) {
            works.removeTstRecord(bean);
        }
        device = adapter.getRemoteDevice(ADDRESS);
        // This name is what the scan row and the home screen are expected to show.
        shadowOf(device).setName("JL-U盘");
        deviceEnd = new BleFileDevice(tmp.getRoot());
        // The radio: the device offers its file service, takes the link and answers each write.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt radio = shadowOf(gatt);
            radio.addDiscoverableService(deviceEnd.getService());
            BluetoothGattCallback app = radio.getGattCallback();
            radio.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    boolean taken = deviceEnd.receive(c.getValue());
                    // The app sees success or failure according to whether the device took the
                    // bytes.
                    app.onCharacteristicWrite(g, c, taken ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE);
                    if (--dropAfterWrites == 0) {
                        shadowOf(g).notifyDisconnection(ADDRESS);
                    }
                }
            });
            // Reports the link as up, which starts the app's side of the connection.
            radio.notifyConnection(ADDRESS);
        });
        // One scan result for the device, with an RSSI of -58, so the scan list has exactly one
        // row.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -58, 0));
    }

    /**
     * BleManager is a singleton, so a link left open would carry into the next test; this waits
     * until the disconnect is complete.
     */
    @After
    public void leave() {
        if (BleManager.getInstance().getConnectedDevice() != null) {
            BleManager.getInstance().disconnect(device);
            Screens.waitFor(() -> BleManager.getInstance().getConnectedDevice() == null);
        }
    }

    private static String status(RecyclerView rows) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        // Returns null when row 0 has no holder yet.
        return holder == null ? null : text(holder.itemView, R.id.scan_device_status);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps the home screen's connect button and starts the ContentActivity it asked for. The scan
     * fragment is then found under the tag made from its class's canonical name.
     */
    private DeviceListFragment openScanPage(MainActivity home) {
        home.findViewById(R.id.btn_connect).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        ContentActivity page = screens.start(ContentActivity.class, open);
        return (DeviceListFragment) page.getSupportFragmentManager().findFragmentByTag(DeviceListFragment.class.getCanonicalName());
    }

    /**
     * Home, then the scan page, then a tap on the only row, then a wait until BleManager reports a
     * connected device.
     */
    private void connect() {
        MainActivity home = screens.start(MainActivity.class, null);
        DeviceListFragment scan = openScanPage(home);
        RecyclerView rows = scan.getView().findViewById(R.id.recycler_view);
        Screens.waitFor(() -> rows.getChildCount() == 1);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.waitFor(() -> BleManager.getInstance().getConnectedDevice() != null);
    }

    @Test
    public void deviceFoundByAScanIsConnectedThenDisconnected() {
        MainActivity home = screens.start(MainActivity.class, null);
        assertEquals("未连接", text(home.getWindow().getDecorView(), R.id.tv_connect_status));
        assertEquals("连接蓝牙设备", text(home.getWindow().getDecorView(), R.id.btn_connect));

        DeviceListFragment scan = openScanPage(home);
        View page = scan.getView();
        assertEquals("添加设备", text(page, R.id.title));
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        Screens.waitFor(() -> rows.getChildCount() == 1);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("JL-U盘", text(row, R.id.scan_device_name));
        assertEquals(ADDRESS, text(row, R.id.scan_device_address));
        assertEquals("未连接", text(row, R.id.scan_device_status));

        row.performClick();
        // The connecting dialog shows right after the tap and is cleared to null once the row
        // reads connected.
        assertTrue(scan.connectingDialog.isShow());
        Screens.waitFor(() -> "已连接".equals(status(rows)));
        assertNull(scan.connectingDialog);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("JL-U盘", text(home.getWindow().getDecorView(), R.id.tv_device_name));
        assertEquals(ADDRESS, text(home.getWindow().getDecorView(), R.id.tv_device_address));
        assertEquals("蓝牙设备已连接", text(home.getWindow().getDecorView(), R.id.btn_connect));

        // Tapping the row of the connected device disconnects it.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.waitFor(() -> "未连接".equals(status(rows)));
        assertNull(BleManager.getInstance().getConnectedDevice());
        assertEquals("未连接", text(home.getWindow().getDecorView(), R.id.tv_connect_status));

        page.findViewById(R.id.close_button).performClick();
        assertTrue(scan.requireActivity().isFinishing());
    }

    /**
     * Writes an MP3 of the given size into the export folder, with byte i equal to i * 31 cut to a
     * byte; for example, i = 9 gives 279, which becomes 23. A work with the same title is then
     * registered whose path is a .wav in the audio folder, so only the title links the two.
     */
    private File saveWork(String title, int bytes) throws IOException {
        File mp3 = new File(StorageUtil.getExportPath() + title + ".mp3");
        byte[] data = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            data[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(mp3)) {
            out.write(data);
        }
        TtsAudioManager.getInstance().addTtsRecord(new TtsAudioBean(StorageUtil.getAudioDir() + "/" + title + ".wav",
                title, "text", 2.0f, false, "2024-05-01 10:00:00"));
        return mp3;
    }

    /**
     * Waits for the export list to have the row, then returns that row's Bluetooth send button.
     */
    private View bluetoothButton(LocalAudioEditActivity screen, int position) {
        ListView list = screen.findViewById(R.id.device_list);
        Screens.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position).findViewById(R.id.export_ble_layout);
    }

    @Test
    public void anMp3IsSentToTheDeviceWithProgressTo100() throws IOException {
        File mp3 = saveWork("早安", 2000);
        connect();
        LocalAudioEditActivity screen = screens.start(LocalAudioEditActivity.class, null);
        View send = bluetoothButton(screen, 0);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Screens.waitFor(() -> "早安.mp3 已导出到蓝牙U盘！".equals(ShadowToast.getTextOfLatestToast()));
        ShadowProgressDialog progress = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog());
        // The progress dialog's last title reached 100% before the success toast.
        assertEquals("早安.mp3\n正在导出到蓝牙U盘...100%", progress.getTitle().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The file on the device matches the local MP3 byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(mp3.toPath()), Files.readAllBytes(new File(tmp.getRoot(), "早安.mp3").toPath())));
    }

    @Test
    public void sendsWithoutADeviceOrFileOrLinkEndWithoutAFile() throws IOException {
        File mp3 = saveWork("午休", 4000);
        LocalAudioEditActivity screen = screens.start(LocalAudioEditActivity.class, null);
        View send = bluetoothButton(screen, 0);
        // Hidden while nothing is connected; performClick still runs its handler, which opens the
        // home screen so a device can be connected.
        assertEquals(View.GONE, send.getVisibility());
        send.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        connect();
        screen = screens.start(LocalAudioEditActivity.class, null);
        send = bluetoothButton(screen, 0);
        // With the MP3 removed, sending ends in the failure toast and the progress dialog closes.
        assertTrue(mp3.delete());
        send.performClick();
        Screens.waitFor(() -> "午休.mp3 导出到蓝牙U盘失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        saveWork("午休", 4000);
        // The link drops after the fifth write, so the send stops midway with the cancel toast,
        // the device disconnects, and the received file is short.
        dropAfterWrites = 5;
        send.performClick();
        Screens.waitFor(() -> "午休.mp3 导出到蓝牙U盘，已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(BleManager.getInstance().getConnectedDevice());
        assertFalse(new File(tmp.getRoot(), "午休.mp3").length() == 4000);
    }

    @Test
    public void deniedPermissionsShowTheDenialToast() {
        LocationManager location = (LocationManager) MyApplication.globalContext.getSystemService(Context.LOCATION_SERVICE);
        // Location is turned off for this test only.
        shadowOf(location).setLocationEnabled(false);
        MainActivity home = screens.start(MainActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // With a rationale to show, a denial goes straight to the denial toast.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        Screens.waitFor(() -> "您拒绝了权限，声音盒子 无法使用此功能".equals(ShadowToast.getTextOfLatestToast()));

        // Denied for good: the settings dialog comes first, and cancelling it is a denial too.
        ShadowToast.reset();
        home = screens.start(MainActivity.class, null);
        asked = shadowOf(home).getLastRequestedPermission();
        // No rationale means the permission was denied for good.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请在设置中开启存储权限", shadowOf(settings).getMessage().toString());
        // No toast has appeared yet; it comes only after the dialog is cancelled.
        assertEquals(0, ShadowToast.shownToastCount());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(() -> "您拒绝了权限，声音盒子 无法使用此功能".equals(ShadowToast.getTextOfLatestToast()));
    }
}
