/*
 * Backs the scan page's RecyclerView with a list of ScanDevice items. Each item shows as name,
 * address and a connected, connecting or disconnected label taken from its stored connect status.
 * Items come one at a time through addDevice, or as a whole replacement list through setDevices.
 * updateConnectionState writes a new state into the matching item and redraws. The RecyclerAdapter
 * base attaches click handling to each holder through bindClick.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.voice.box.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth devices found: name, address and link state.
 */
public class DeviceAdapter extends RecyclerAdapter<DeviceAdapter.Holder> {
    private final List<ScanDevice> devices = new ArrayList<>();

    public ScanDevice getItem(int position) {
        // Out-of-range positions, such as NO_POSITION (-1) from a detached holder, give null
        // instead of throwing.
        return position >= 0 && position < devices.size() ? devices.get(position) : null;
    }

    public ScanDevice findByDevice(BluetoothDevice device) {
        for (ScanDevice item : devices) {
            // Matches by BluetoothDevice equality, which compares addresses; the first match wins.
            if (item.getDevice().equals(device)) {
                return item;
            }
        }
        return null;
    }

    public void addDevice(ScanDevice device) {
        devices.add(device);
        // Only the new last row is announced, so existing rows are not rebound.
        notifyItemInserted(devices.size() - 1);
    }

    public void setDevices(List<ScanDevice> list) {
        devices.clear();
        devices.addAll(list);
        notifyDataSetChanged();
    }

    public void updateConnectionState(BluetoothDevice device, int state) {
        ScanDevice item = findByDevice(device);
        if (item != null) {
            item.setConnectStatus(state);
            // A device not in the list is ignored; for a known one the whole list is redrawn.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_device, parent, false));
        bindClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScanDevice item = devices.get(position);
        holder.name.setText(item.getDevice().getName());
        holder.address.setText(item.getDevice().getAddress());
        int state = item.getConnectStatus();
        // Any state other than CONNECTED or CONNECTING, DISCONNECTING for one, shows as
        // disconnected.
        holder.status.setText(state == BluetoothProfile.STATE_CONNECTED ? R.string.bt_status_connected
                : state == BluetoothProfile.STATE_CONNECTING ? R.string.bt_status_connecting : R.string.bt_status_disconnected);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView status;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.scan_device_name);
            address = view.findViewById(R.id.scan_device_address);
            status = view.findViewById(R.id.scan_device_status);
        }
    }
}
