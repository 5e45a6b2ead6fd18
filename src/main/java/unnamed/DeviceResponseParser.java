/*
 * Turns an incoming command packet into a DeviceResponse. Type-1 packets yield a new response
 * whose kind depends on the first payload byte. Other packets are matched to a pending connection
 * by device, module and sequence number, which then receives the status, sequence and a parsed
 * body.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class DeviceResponseParser implements BluetoothConnectionFactory {

    @Override
    public BluetoothConnection create(BluetoothDevice device, CommandPacket pkt) {
        if (null == pkt) {
            return null;
        }
        int target = pkt.getModule();
        if (pkt.getType() == 1) {
            byte[] payload = pkt.getPayload();
            DeviceResponse.ResponseType type;
            // The second payload byte is used only when status is 0; otherwise 0 is passed. Any
            // other first byte gets type -1.
            if (payload[0] == -128) {
                type = new DeviceResponse.ResponseType80(pkt.getStatus() == 0 ? payload[1] : 0);
            } else if (payload[0] == -127) {
                type = new DeviceResponse.ResponseType81(pkt.getStatus() == 0 ? payload[1] : 0);
            } else {
                type = new DeviceResponse.ResponseType((byte) -1);
            }
            BluetoothConnection deviceResponse = new DeviceResponse(type);
            deviceResponse.setSeq(pkt.getSeq());
            return deviceResponse;
        }

        byte[] payload = pkt.getPayload();
        BluetoothConnection connection = CommandDispatcher.getInstance().findConnection(device, target, pkt.getSeq());
        if (null == connection) {
            // With no pending connection, a response with a null type is returned instead of null.
            return new DeviceResponse(null);
        } else {
            DeviceResponse bluetoothConnection = (DeviceResponse) connection;
            byte type = ((DeviceResponse.ResponseType) bluetoothConnection.getType()).typeCode;
            DeviceResponse.ResponseBody body;
            // Types 0 and 1 read a 4-byte int starting at payload index 1, but only when status is
            // 0. Every body keeps the raw payload either way.
            if (type == 0 || type == 1) {
                int data = pkt.getStatus() == 0 ? ByteUtils.bytesToInt(payload, 1, 4) : 0;
                body = new DeviceResponse.ResponseIntBody(data);
            } else {
                body = new DeviceResponse.ResponseBody();
            }
            body.setPayload(pkt.getPayload());
            bluetoothConnection.setStatus(pkt.getStatus());
            bluetoothConnection.setSeq(pkt.getSeq());
            bluetoothConnection.setBody(body);
            return bluetoothConnection;
        }
    }
}
