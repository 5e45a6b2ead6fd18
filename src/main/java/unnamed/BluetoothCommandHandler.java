/*
 * Turns a command packet from a Bluetooth device into a state update. Packets with no payload are
 * logged and dropped. For command 161, the first payload byte becomes the new state of an existing
 * connection found through the dispatcher. create never builds a connection and always returns
 * null.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class BluetoothCommandHandler implements BluetoothConnectionFactory {
    public String tag = getClass().getSimpleName();

    @Override
    public BluetoothConnection create(BluetoothDevice device, CommandPacket packet) {
        byte[] data = packet.getData();
        if (data == null || data.length < 1) {
            AppLog.error(tag, "异常：数据包内容为空，cmd id = " + String.format("%02x", packet.getCommandId()));
            return null;
        }

        switch (packet.getCommandId()) {
            case 161 :
                StateConnection battery = (StateConnection) CommandDispatcher.getInstance()
                        .findConnection(device, packet.getCommandId(), packet.getKey());
                // If no connection is registered for this device, command and key, the packet is
                // ignored.
                if (battery != null) {
                    battery.setExtra(packet.getExtra());
                    battery.setState(new StateConnection.State(data[0]));
                }
                break;
            default:
                break;

        }
        return null;
    }
}
