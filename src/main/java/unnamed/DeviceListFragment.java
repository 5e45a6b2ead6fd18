/*
 * Lists scanned Bluetooth devices and lets the user tap an entry to connect or disconnect it. Four
 * LiveData streams on the view model (scan state, progress visibility, device updates, connection
 * events) drive the adapter and a connecting dialog. startScan checks location readiness and then
 * Bluetooth, and only asks the user to fix either when told to. The view model is created in
 * onActivityCreated, so onResume, onPause and onDestroy depend on that step having run first.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

public class DeviceListFragment extends Fragment {

    /**
     * Runs on the main looper and is used for the delayed refresh-spinner reset; onDestroy clears
     * it so a pending reset cannot reach the nulled binding.
     */
    public final Handler handler = 
            new Handler(Looper.getMainLooper());

    public DeviceViewModel2 viewModel;
    public DeviceListBinding binding;
    public DeviceAdapter adapter;
    public PermissionHelper permissionHelper;
    public ConnectingDialog connectingDialog;
    /**
     * Stays false until the first resume, so only that resume's scan may show permission or
     * Bluetooth prompts.
     */
    private boolean resumePromptShown;

    private void closeActivity(View v) {
        requireActivity().finish();
    }

    /**
     * Starts a prompting scan, then hides the spinner after 800 ms whatever the scan does.
     */
    private void onRefreshRequested() {
        startScan(true);
        handler.postDelayed(
                this::stopRefreshing, 800L);
    }

    private void stopRefreshing() {
        binding.swipeRefresh.setRefreshing(false);
    }

    private void onDeviceItemClick(
            RecyclerAdapter adapter, View view, int position) {
        // Looks the item up through the field adapter, not the callback parameter.
        ScanDevice item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Connecting and disconnecting states match neither branch, so taps during a transition do
        // nothing.
        if (item.getConnectStatus() == BluetoothProfile.STATE_DISCONNECTED) {
            viewModel.connect(
                    item.getDevice(),
                    item.getScanMessage());
        } else if (item.getConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
            viewModel.disconnect(item.getDevice());
        }
    }

    private void onScanStateChanged(Boolean isScanning) {
        // A false state empties the list; a true state starts a silent scan only when the view
        // model reports none running, so no second scan is started.
        if (!isScanning) {
            clearDeviceList();
        } else if (!viewModel.isScanning()) {
            startScan(false);
        }
    }

    private void setProgressVisible(Boolean visible) {
        if (visible) {
            binding.progressView.setVisibility(View.VISIBLE);
            // Showing progress also empties the list, so only results from the new scan are
            // listed.
            clearDeviceList();
        } else {
            binding.progressView.setVisibility(View.INVISIBLE);
        }
    }

    private void postProgressVisible(Boolean visible) {
        // Observer values are applied on the UI thread.
        requireActivity().runOnUiThread(
                () -> setProgressVisible(visible));
    }

    private void onConnectionEvent(ConnectionEvent event) {
        updateAdapterConnection(
                event.getDevice(), event.getState());
        // Every state other than CONNECTING closes the dialog and starts a silent scan to refresh
        // the list.
        if (event.getState() ==
                BluetoothProfile.STATE_CONNECTING) {
            showConnectingDialog();
        } else {
            dismissConnectingDialog();
            startScan(false);
        }
    }

    private void updateDeviceState(ScanDevice device) {
        BluetoothDevice target = device.getDevice();
        // Status comes from the view model, not from the scan record.
        int connectStatus = viewModel.resolveStatus(target);
        ScanDevice existing = adapter.findByDevice(target);
        // A device already listed is updated in place and the whole list redrawn; otherwise the
        // new record is added, so a device appears once.
        if (existing != null) {
            existing.setConnectStatus(connectStatus);
            adapter.notifyDataSetChanged();
        } else {
            device.setConnectStatus(connectStatus);
            adapter.addDevice(device);
        }
    }

    public final void startScan(boolean showPermissionDialog) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(
                    (AppCompatActivity) requireActivity());
        }

        // When showPermissionDialog is false, a failed check returns without prompting.
        if (!PermissionHelper.isGpsReady(requireContext())) {
            if (showPermissionDialog) {
                permissionHelper.requestPermissions(
                        PermissionHelper.STORAGE_LOCATION_PERMISSIONS,
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(String[] permissions) {
                                // Re-entering with prompts reruns both checks, so the Bluetooth
                                // enable request can follow the grant.
                                startScan(true);
                            }

                            @Override
                            public void onPermissionDenied(String permission) {
                                ToastUtil.show(getString(
                                        com.prirara.voice.box.R.string.user_denies_permissions,
                                        getString(com.prirara.voice.box.R.string.app_name)));
                            }
                        });
            }
            return;
        }

        if (!BluetoothHelper.isEnabled()) {
            if (showPermissionDialog) {
                BluetoothHelper.requestEnable();
            }
            return;
        }

        // Only non-blank trimmed text is passed as a search; blank text leaves any earlier search
        // untouched.
        if (!TextUtils.isEmpty(binding.searchInput.getText().toString().trim())) {
            viewModel.search(binding.searchInput.getText().toString().trim());
        }
        viewModel.startScan();
    }

    public final void showConnectingDialog() {
        if (isDetached() || !isAdded()) {
            return;
        }
        if (connectingDialog == null) {
            connectingDialog = new ConnectingDialog();
        }
        // Prevents the same dialog being shown twice.
        if (!connectingDialog.isShow()) {
            connectingDialog.show(getChildFragmentManager(),
                    ConnectingDialog.class.getSimpleName());
        }
    }

    public final void updateAdapterConnection(
            BluetoothDevice device, int state) {
        // Events that arrive before onActivityCreated creates the adapter are dropped.
        if (adapter == null) {
            return;
        }
        adapter.updateConnectionState(device, state);
    }

    public final void postDeviceUpdate(ScanDevice device) {
        if (adapter == null || device == null) {
            return;
        }
        // Updates are dropped once the fragment is detached or no longer added, because
        // requireActivity would throw.
        if (isDetached() || !isAdded()) {
            return;
        }
        requireActivity().runOnUiThread(
                () -> updateDeviceState(device));
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment returns its root.
        binding = DeviceListBinding.inflate(inflater, container, false);
        binding.swipeRefresh.setColorSchemeColors(
                getResources().getColor(android.R.color.black),
                getResources().getColor(android.R.color.darker_gray),
                getResources().getColor(android.R.color.black),
                getResources().getColor(android.R.color.background_light));
        binding.swipeRefresh.setProgressBackgroundColorSchemeColor(
                        Color.WHITE);
        binding.swipeRefresh.setSize(1);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        binding.header.title.setText(com.prirara.voice.box.R.string.add_device);
        binding.header.closeButton.setOnClickListener(this::closeActivity);
        binding.swipeRefresh.setOnRefreshListener(this::onRefreshRequested);

        binding.recyclerView.setLayoutManager(
                new LinearLayoutManager(requireContext()));
        adapter = new DeviceAdapter();
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onDeviceItemClick);

        // Scoped to this fragment, so the view model is released with it; observers follow the
        // view lifecycle.
        viewModel = new ViewModelProvider(this).get(DeviceViewModel2.class);
        viewModel.scanState.observe(
                getViewLifecycleOwner(), this::onScanStateChanged);
        viewModel.progressVisible.observe(
                getViewLifecycleOwner(), this::postProgressVisible);
        viewModel.deviceUpdates.observe(
                getViewLifecycleOwner(), this::postDeviceUpdate);
        viewModel.connectionEvents.observe(
                getViewLifecycleOwner(), this::onConnectionEvent);
    }

    /**
     * Resuming starts a scan unless one is already running; only the first resume shows prompts.
     * onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!viewModel.isScanning()) {
            startScan(!resumePromptShown);
            // Set even when startScan returned early, so later resumes never prompt.
            resumePromptShown = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the scan while the fragment is not in the foreground; onResume starts it again.
        if (viewModel.isScanning()) {
            viewModel.stopScan();
        }
    }

    public final void dismissConnectingDialog() {
        if (isDetached() || !isAdded()) {
            return;
        }
        if (connectingDialog != null) {
            if (connectingDialog.isShow()) {
                connectingDialog.dismiss();
            }
            // Cleared so the next showConnectingDialog builds a new dialog.
            connectingDialog = null;
        }
    }

    public final void clearDeviceList() {
        if (adapter == null || isDetached() || !isAdded()) {
            return;
        }
        // Replaces the list with an empty one instead of changing the current one.
        adapter.setDevices(new ArrayList<>());
    }

    @Override
    public void onDestroy() {
        // Runs before the other cleanup because it does nothing once the fragment is detached or
        // no longer added.
        dismissConnectingDialog();
        super.onDestroy();
        viewModel.release();
        binding = null;
        if (permissionHelper != null) {
            permissionHelper.release();
            permissionHelper = null;
        }
        // A null token removes every pending callback, including the spinner reset.
        handler.removeCallbacksAndMessages(null);
    }
}
