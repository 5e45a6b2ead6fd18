/*
 * Lists the places audio can be exported to in a RecyclerView: each USB storage drive reported by
 * UsbDeviceHolder, then two fixed rows for phone storage and a Bluetooth device. The activity
 * registers with DataChangeNotifier and UsbDeviceHolder in onCreate and unregisters in onDestroy.
 * Connection, permission and data-change callbacks all lead to refreshDeviceState or refreshData.
 * refreshDeviceState asks for USB permission when a device is attached without it, and otherwise
 * rebuilds the list once the holder reports ready. Tapping a row opens the matching edit screen,
 * and the header's right text opens the OTG connection guide.
 */
package com.prirara.voice.box.me;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jieli.watchtesttool.ui.home.MainActivity;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.BleManager;
import unnamed.DataChangeListener;
import unnamed.DataChangeNotifier;
import unnamed.Logger;
import unnamed.NumberFormatter;
import unnamed.StorageUtil;
import unnamed.ToastUtil;
import unnamed.UsbDeviceHolder;
import unnamed.UsbStateListener;
import unnamed.Partition;
import unnamed.UsbDriveInfo;

public class DeviceListActivty extends BaseActivity implements UsbStateListener, View.OnClickListener, DataChangeListener {

    public RecyclerView recyclerView;
    /**
     * Created lazily by the first refreshData that gets past the ready check, then reused for
     * every later refresh.
     */
    public DeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.device_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Leaves a 30 px gap below every row through SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));

        // Each registration here is paired with an unregister in onDestroy, so the singletons stop
        // calling back into a destroyed activity.
        DataChangeNotifier.getInstance().register(this);
        UsbDeviceHolder.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotifier.getInstance().unregister(this);
        UsbDeviceHolder.getInstance().removeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DeviceListActivty");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DeviceListActivty");
        MobclickAgent.onResume(this);
        // Re-checks the device each time the screen comes to the front, for example after
        // returning from the permission dialog or the OTG guide.
        refreshDeviceState();
    }

    @Override
    public void initViews() {
        setActionBarTitle("音频导出");
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("说明");
        rightTextView.setOnClickListener(this);

    }

    //刷新功能
    public void refreshData() {
        // While the holder is not ready no adapter is set, so the list shows nothing at all, not
        // even the two fixed rows.
        if (!UsbDeviceHolder.getInstance().isReady()) {
            return;
        }
        List<UsbDriveInfo> devices = UsbDeviceHolder.getInstance().getStorageDevices();
        // access granted but no usable storage device found
        if (UsbDeviceHolder.getInstance().hasPermission() && devices.size() <= 0) {
            Logger.info("DeviceListActivty", "refreshData 暂不支持该设备");
        }

        // The first call attaches a new adapter; later calls swap in the new list and redraw every
        // row.
        if (adapter != null) {
            adapter.setDevices(devices);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new DeviceAdapter(devices);
            recyclerView.setAdapter(adapter);
        }
    }

    //刷新设备连接状态
    public void refreshDeviceState() {
        UsbDeviceHolder usb = UsbDeviceHolder.getInstance();
        // An attached device without permission triggers a request, and its result comes back
        // through onPermissionResult, which refreshes. With no device, or with permission already
        // held, the list refreshes only if the holder is ready.
        if (usb.getCurrentDevice() != null && !usb.hasPermission()) {
            UsbDeviceHolder.getInstance().requestPermission();
        } else {
            if (usb.isReady()) {
                refreshData();
            }
        }
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        refreshDeviceState();
    }

    @Override
    public void onPermissionResult(boolean isSuccess) {
        // refreshData runs even when access is denied; it returns early if the holder is not
        // ready.
        if (!isSuccess) {
            ToastUtil.showOnUiThread("设备没有权限访问");
        }
        refreshData();
    }

    @Override
    public void onDataChanged() {
        refreshData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.right_txt) {
            startActivity(new Intent(this, OTGIntroduceActivity.class));
        }
    }

    /**
     * Uses 1024-based units with truncating division. For example, 5,000 bytes gives 4 K ("4K"),
     * and 3,000,000 bytes gives 2929 K, then 2 M ("2M"). 2,147,483,648 bytes passes 2.0 to
     * NumberFormatter and appends "G". Negative values print the unknown text, and values under
     * 1024 print "< 1K".
     */
    public String formatFreeSpace(long freeSpace) {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("可用空间：");
        if (freeSpace < 0) {
            buffer.append("未知");
        } else if (freeSpace < 1024) {
            buffer.append("< 1K");
        } else if (freeSpace < 1024 * 1024) {
            long k = freeSpace / 1024;
            buffer.append(k).append("K");
        } else if (freeSpace < 1024 * 1024 * 1024) {
            long k = freeSpace / 1024;
            long m = k / 1024;
            buffer.append(m).append("M");
        } else {
            buffer.append(NumberFormatter.format(freeSpace * 1.0 / 1024 / 1024 / 1024)).append("G");
        }
        return buffer.toString();
    }

    public String getDeviceDisplayName(UsbDevice device) {
        // The manufacturer and product names are used only above API 21 and only when the
        // manufacturer name is non-empty. Otherwise the name the USB host assigned to the device
        // is shown.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(device.getManufacturerName())) {
            return device.getManufacturerName() + " " + device.getProductName();
        }

        return device.getDeviceName();
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom offset is set; the other sides keep whatever super.getItemOffsets
            // leaves.
            outRect.bottom = space;
        }
    }

    /**
     * Positions 0 to n-1 are USB drives, n is phone audio and n+1 is the Bluetooth device, where n
     * is devices.size().
     */
    public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

        public LayoutInflater inflater;
        public List<UsbDriveInfo> devices;

        public DeviceAdapter(List<UsbDriveInfo> devices) {
            this.devices = devices;
            inflater = LayoutInflater.from(DeviceListActivty.this);
        }


        @Override
        @NonNull
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the RecyclerView without attaching, so layout params come from the
            // list while the RecyclerView adds the view itself.
            View itemView = inflater.inflate(R.layout.audio_usb_list_item, recyclerView, false);
            DeviceViewHolder vh = new DeviceViewHolder(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * The caller must notify the adapter afterwards; refreshData does so right after this
         * call.
         */
        public void setDevices(List<UsbDriveInfo> devices) {
            this.devices = devices;
        }

        // two fixed entries follow the USB devices: phone audio and Bluetooth device
        @Override
        public int getItemCount() {
            return devices.size() + 2;
        }


        public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public int position;
            public View itemView;
            public TextView nameText;
            public TextView sizeText;
            public ImageView iconView;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = (TextView) itemView.findViewById(R.id.device_name);
                sizeText = (TextView) this.itemView.findViewById(R.id.device_useable_size);
                iconView = this.itemView.findViewById(R.id.usb_device_icon);
                this.itemView.setOnClickListener(this);
            }

            /**
             * With one drive, position 0 binds the drive, 1 the phone row and 2 the Bluetooth row.
             */
            public void bind(int position) {
                if (position < devices.size()) {
                    nameText.setText(getDeviceDisplayName(devices.get(position).getUsbDevice()));
                    // Reads free space from the first partition, so every listed device must
                    // have at least one element there.
                    sizeText.setText(formatFreeSpace(((Partition) devices.get(position).getPartitions().get(0)).getFileSystem().getFreeSpace()));
                    iconView.setImageResource(R.drawable.device_usb);
                } else if (position == devices.size()) {
                    nameText.setText("手机音频");
                    sizeText.setText(formatFreeSpace(StorageUtil.getAvailableSpace()));
                    iconView.setImageResource(R.drawable.device_phone);
                } else if (position == devices.size() + 1) {
                    nameText.setText("蓝牙设备");
                    iconView.setImageResource(R.drawable.bluetooth_device_logo);

                    // The Bluetooth status is read only when the row is bound, so it changes only
                    // when the list is refreshed.
                    BluetoothDevice device = BleManager.getInstance().getConnectedDevice();
                    Log.d("DeviceListActivty", "device: " + device);
                    if (device == null) {
                        sizeText.setText("未连接");
                    } else {
                        // On Android 12 and higher the connected text is set only when BLUETOOTH_CONNECT
                        // has been granted; otherwise the text is cleared.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(DeviceListActivty.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            sizeText.setText("已连接");
                        } else {
                            sizeText.setText("");
                        }
                    }

                }

                // Saved for onClick, which maps positions the same way bind does.
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // Every drive row opens the same USB edit screen and passes no drive. The
                // Bluetooth row opens MainActivity, and the phone row reaches the final branch.
                if (position < devices.size()) {
                    Intent intent = new Intent(DeviceListActivty.this, UsbAudioEditAcitivty.class);
                    startActivity(intent);
                } else if (position == devices.size() + 1) {
                    Intent intent = new Intent(DeviceListActivty.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DeviceListActivty.this, LocalAudioEditActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
