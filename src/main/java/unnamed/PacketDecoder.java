/*
 * Turns a received CommandPacket into a BluetoothConnection chosen by its op code. Packets of a
 * type other than 1 are matched to a pending command through CommandDispatcher by device, op code
 * and sequence, and only op codes 27 and 30 produce a result on that path. Type-1 packets build a
 * fresh object from the payload for op codes 27, 28, 29, 30 and 32. Other op codes, a null packet
 * and a type-1 op code 28 with no payload give null.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

public class PacketDecoder implements BluetoothConnectionFactory {

    @Override
    public BluetoothConnection create(BluetoothDevice device, CommandPacket packet) {
        if (packet == null) {
            return null;
        }
        final int opCode = packet.getOpCode();
        final byte[] payload = packet.getPayload();
        if (packet.getType() != 1) {
            BluetoothConnection commandRequest = CommandDispatcher.getInstance()
                    .dispatch(device, opCode, packet.getSequence());
            // For op code 27, the raw payload is always kept and its first two bytes become the
            // meta code when present; a payload of one byte or none leaves the code unset.
            if (opCode == 27) {
                PacketMeta meta = new PacketMeta();
                meta.setRaw(payload);
                if (payload != null && payload.length > 1) {
                    short code = ByteUtils.bytesToShort(payload[0], payload[1]);
                    meta.setCode(code);
                }
                // A matched request is cast to CommandRequest, so the dispatcher must return that
                // type for op code 27; with no match a placeholder with empty data, zero length
                // and zero chunk size still carries the flags, sequence and meta.
                if (commandRequest != null) {
                    ((CommandRequest) commandRequest).setFlags(packet.getFlags());
                    ((CommandRequest) commandRequest).setMeta(meta);
                } else {
                    commandRequest = new CommandRequest(
                            new StartLargeFileTransferParam(new byte[0], 0, (short) 0))
                            .setSequence(packet.getSequence());
                    ((CommandRequest) commandRequest).setFlags(packet.getFlags());
                    ((CommandRequest) commandRequest).setMeta(meta);
                }
                return commandRequest;
            } else if (opCode == 30 && commandRequest != null) {
                ((AckPacket) commandRequest).setFlags(packet.getFlags());
                ((AckPacket) commandRequest).setSequence(packet.getSequence());
                ((AckPacket) commandRequest).setMeta(new DefaultOptions());
                // The match for op code 30 is cast to AckPacket and given this packet's flags,
                // sequence and a DefaultOptions meta.
                return commandRequest;
            }
            // Op code 30 with no pending command, and any other op code, end here with null.
            return null;
        }
        switch (opCode) {
            case 29: {
                int id = 0;
                short crc16 = 0;
                int v = 0;
                // Byte 0 is the id, bytes 1 and 2 the crc16, and bytes 3 to 6 the int; payloads
                // under 7 bytes leave all three at zero instead of failing.
                if (payload != null && payload.length >= 7) {
                    id = payload[0];
                    crc16 = ByteUtils.bytesToShort(payload[1], payload[2]);
                    v = ByteUtils.readInt(payload, 3, 4);
                }
                ControlPayload controlPayload = new ControlPayload((byte) id, crc16, v);
                ControlPacket controlPacket = new ControlPacket(controlPayload);
                controlPacket.setSequence(packet.getSequence());
                return controlPacket;
            }
            case 28: {
                if (payload == null || payload.length == 0) {
                    return null;
                }
                // The first byte goes to the builder constructor, and the whole payload, that byte
                // included, is then set as its payload.
                DataPacket.Builder builder = new DataPacket.Builder(payload[0]);
                builder.setPayload(payload);
                DataPacket dataPacket = new DataPacket(builder);
                dataPacket.setSequence(packet.getSequence());
                return dataPacket;
            }
            case 32: {
                // Op code 32 ignores the payload and yields an empty text packet with only the
                // sequence set.
                TextPacket.Builder builder = new TextPacket.Builder("", 0);
                TextPacket textPacket = new TextPacket(builder);
                return textPacket.setSequence(packet.getSequence());
            }
            case 30: {
                AckPacket ackPacket = new AckPacket();
                return ackPacket.setSequence(packet.getSequence());
            }
            case 27: {
                int length = 0;
                short chunkSize = 0;
                byte[] serviceData = null;
                // Bytes 0 to 3 give the length and bytes 4 and 5 the chunk size. A 6-byte payload
                // leaves empty service data and a 10-byte one leaves 4 bytes, while shorter
                // payloads keep null data and zero length and chunk size.
                if (payload != null && payload.length > 5) {
                    length = ByteUtils.readInt(payload, 0, 4);
                    chunkSize = ByteUtils.bytesToShort(payload[4], payload[5]);
                    // everything after the 6-byte header
                    serviceData = Arrays.copyOfRange(payload, 6, payload.length);
                }
                StartLargeFileTransferParam param = new StartLargeFileTransferParam(serviceData, length, chunkSize);
                return new CommandRequest(param).setSequence(packet.getSequence());
            }
            default:
                break;
        }
        return null;
    }
}
