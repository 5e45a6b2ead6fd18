/*
 * Home screen that shows the current Bluetooth connection: it observes the device view model's
 * live data, turns each connection event into a connected flag and a device, and refreshes the
 * name, address, status and button texts. On creation it asks for permissions when the GPS check
 * fails and refreshes the views once they are granted; otherwise it refreshes right away. The
 * connect button opens the device list page inside the content activity.
 */
package com.jieli.watchtesttool.ui.home;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;

import com.jieli.watchtesttool.tool.test.TestActivity;
import com.jieli.watchtesttool.ui.ContentActivity;
import com.prirara.voice.box.R;

import unnamed.ActivityMainBinding;
import unnamed.ActivityWrapper;
import unnamed.ConnectionEvent;
import unnamed.DeviceListFragment;
import unnamed.DeviceViewModel;
import unnamed.PermissionHelper;
import unnamed.ToastUtil;

/**
 * 首页
 */
public class MainActivity extends TestActivity {

    public ActivityMainBinding binding;

    public PermissionHelper permissionHelper;

    public DeviceViewModel viewModel;


    public void connectBtDevice(View view) {
        openBluetoothPage();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Handling goes through runOnUiThread so the binding is only touched on the UI thread; when
     * already on that thread it runs at once.
     */
    private void onConnectionChanged(ConnectionEvent event) {
        runOnUiThread(() -> handleConnectionState(event));
    }

    private void handleConnectionState(ConnectionEvent event) {
        // Only STATE_CONNECTED counts as connected, so connecting or disconnecting states show the
        // disconnected view.
        updateConnection(event.getStatus() == BluetoothProfile.STATE_CONNECTED, event.getDevice());
    }

    public final void openBluetoothPage() {
        ContentActivity.startContentActivity(this, DeviceListFragment.class.getCanonicalName());
    }

    public final void updateConnection(boolean isConnected, BluetoothDevice bluetoothDevice) {
        refreshViews(isConnected, bluetoothDevice);
    }

    /**
     * The device is read only when connected; for example, false clears the name and address to
     * empty and shows the disconnected status string.
     */
    public final void refreshViews(boolean isConnected, BluetoothDevice device) {
        binding.tvDeviceName.setText(isConnected ? device.getName() : "");
        binding.tvDeviceAddress.setText(isConnected ? device.getAddress() : "");
        binding.tvConnectStatus.setText(getString(isConnected ? R.string.bt_status_connected : R.string.bt_status_disconnected));
        binding.btnConnect.setText(isConnected ? "蓝牙设备已连接" : "连接蓝牙设备");
    }

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWrapper.setTranslucentStatus(getWindow(), true);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.topBar.tvTopbarTitle.setText(R.string.test_function);
        binding.topBar.tvTopbarLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tts_back, 0, 0, 0);
        binding.topBar.tvTopbarLeft.setOnClickListener(this::onBackClick);
        viewModel = new ViewModelProvider(this).get(DeviceViewModel.class);
        viewModel.deviceLiveData.observe(this, this::onConnectionChanged);
        if (!PermissionHelper.isGpsReady(getApplicationContext())) {
            permissionHelper = new PermissionHelper(this);
            // Android 12 (API 31) and later request the Bluetooth permission set, and older
            // versions request storage and location instead.
            permissionHelper.requestPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            PermissionHelper.BLUETOOTH_PERMISSIONS : PermissionHelper.STORAGE_LOCATION_PERMISSIONS,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(String[] permissions) {
                            // Views refresh only after the grant, so after a denial the screen
                            // keeps its layout defaults.
                            updateConnection(viewModel.isConnected(), viewModel.getConnectedDevice());
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                            ToastUtil.show(getString(R.string.user_denies_permissions, getString(R.string.app_name)));
                        }
                    });
        } else {
            updateConnection(viewModel.isConnected(), viewModel.getConnectedDevice());
        }
        // The screen stays on while this page is alive, and onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // The binding is dropped after super.onDestroy so no view references outlive the activity,
        // and the permission helper is released and cleared the same way.
        binding = null;
        if (permissionHelper != null) {
            permissionHelper.release();
            permissionHelper = null;
        }
    }

}
