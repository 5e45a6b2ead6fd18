/*
 * Turns a received command packet into a response object for command ids 15, 16 and 17, and
 * returns null for a null packet or any other id. In mode 1 the payload is parsed straight into a
 * new response. In any other mode the payload first goes to the CommandDispatcher singleton. For
 * ids 15 and 16 the result, or a freshly parsed response when the dispatcher returns null, then
 * gets the packet's sequence and a DefaultOptions holding the packet data. Id 17 outside mode 1 is
 * still dispatched but yields null.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class BleResponseDecoder implements BluetoothConnectionFactory {
    @Override
    public BluetoothConnection create(BluetoothDevice device, CommandPacket packet) {
        if (null == packet) return null;
        int cmdId = packet.getCommandId();
        if (cmdId == 15
                || cmdId == 16
                || cmdId == 17) {
            // Mode 1 responses carry only the parsed payload, with no sequence or options
            // attached.
            if (packet.getMode() == 1) {
                switch (cmdId) {
                    case 15:
                        return new PushRecordResponse().parse(packet.getPayload());
                    case 16:
                        return new PushStatusResponse().parse(packet.getPayload());
                    case 17:
                        // Id 17 has no dedicated class; a generic BluetoothConnection labelled
                        // "PushStartTtsCmd" parses the payload.
                        return new BluetoothConnection(cmdId, "PushStartTtsCmd").parse(packet.getPayload());
                }
            } else {
                // Dispatch runs for all three ids, but its result is used only for 15 and 16.
                BluetoothConnection response = CommandDispatcher.getInstance().dispatch(device,
                        cmdId, packet.getPayload());
                // One options object is built per packet and attached to whichever response is
                // returned.
                DefaultOptions options = new DefaultOptions();
                options.setData(packet.getData());
                if (cmdId == 15) {
                    if (response != null) {
                        // The cast assumes the dispatcher returns a PushRecordResponse for id 15;
                        // any other non-null type throws ClassCastException.
                        PushRecordResponse pushRecordResponse = (PushRecordResponse) response;
                        pushRecordResponse.setSequence(packet.getSequence());
                        pushRecordResponse.setOptions(options);
                        return pushRecordResponse;
                    } else {
                        // When no dispatcher result exists, a new response parses the payload so
                        // the caller still gets a populated object.
                        PushRecordResponse pushRecordResponse = new PushRecordResponse();
                        pushRecordResponse.parse(packet.getPayload());
                        pushRecordResponse.setSequence(packet.getSequence());
                        pushRecordResponse.setOptions(options);
                        return pushRecordResponse;
                    }
                } else if (cmdId == 16) {
                    if (response != null) {
                        // Same cast assumption as for id 15, here with PushStatusResponse.
                        PushStatusResponse pushStatusResponse = (PushStatusResponse) response;
                        pushStatusResponse.setSequence(packet.getSequence());
                        pushStatusResponse.setOptions(options);
                        return pushStatusResponse;
                    } else {
                        PushStatusResponse pushStatusResponse = new PushStatusResponse();
                        pushStatusResponse.parse(packet.getPayload());
                        pushStatusResponse.setSequence(packet.getSequence());
                        pushStatusResponse.setOptions(options);
                        return pushStatusResponse;
                    }
                }
            }
        }
        return null;
    }
}
