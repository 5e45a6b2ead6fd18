/*
 * Builds a command object from an incoming CommandPacket. Packets of type 1 become a new
 * CustomCommand carrying the payload. Other packets complete the pending command that
 * CommandDispatcher finds for the same device, op code and opCodeSn.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class DefaultPacketCreator implements BluetoothConnectionFactory {

    @Override
    public BluetoothConnection create(BluetoothDevice device, CommandPacket packet) {

        byte[] data = packet.getData();
        BluetoothConnection connection = null;

        // Both branches read data[0] and data[1], so shorter payloads yield null.
        if(data == null || data.length < 2)
        {
            return null;
        }

        if(packet.getType() == 1)
        {
            // data[1] is skipped: for {0x05, 0x00, 0xAA, 0xBB} the Param gets 0x05 and {0xAA,
            // 0xBB}.
            byte[] frameData = new byte[data.length - 2];
            System.arraycopy(data,2,frameData,0,frameData.length);
            CustomCommand.Param frame = new CustomCommand.Param(data[0],frameData);
            connection = new CustomCommand(frame);

            if(packet.getResponseFlag() == 0)
            {
                connection.setMode(1);
            }
            connection.setOpCodeSn(packet.getOpCodeSn());
        }
        else{
            // When no pending command matches, null is returned unchanged.
            connection = CommandDispatcher.getInstance().findCommand(device,packet.getOpCode(),packet.getOpCodeSn());
            if(connection != null) {
                CustomCommand.Response frame = new CustomCommand.Response(data[0], data[1]);
                frame.setRawData(data);
                frame.setChannel(packet.getChannel());
                connection.setStatus(packet.getStatus());
                ((CustomCommand) connection).setResponse(frame);
            }
        }

        return connection;
    }
}
