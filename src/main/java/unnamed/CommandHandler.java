/*
 * Turns a received packet into a command object for the device it came from. A packet of type 0 is
 * first matched against a pending command through CommandDispatcher, using device, command id and
 * sequence; a match supplies its own type. Otherwise the type is worked out from the packet type,
 * the response flag and whether a payload is present. The switch then builds a new object or fills
 * the matched one, and copies sequence and flags where it does so.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class CommandHandler implements BluetoothConnectionFactory {
    /**
     * Builds a command from a packet received from the given device.
     *
     * @param device the device the packet comes from
     * @param packet the received packet
     * @return the parsed command, or null for unknown data or an unsupported command type
     */
    @Override
    public BluetoothConnection create(BluetoothDevice device, CommandPacket packet) {
        BluetoothConnection command;
        int commandType;
        // Only type 0 packets are looked up; every other type starts with no matched command.
        if (packet.getType() == 0) {
            command = CommandDispatcher.getInstance().findCommand(device, packet.getCommandId(), packet.getSequence());
        } else {
            command = null;
        }
        if (command != null) {
            commandType = command.getType();
            AppLog.info("RcspCmdHandler", " commandType:::: " + commandType);
        } else {
            // Type 1 mapping: response flag 1 gives 2 with payload or 3 without; any other flag
            // gives 1 with payload or 0 without.
            if (packet.getType() == 1) {
                if (packet.getResponseFlag() == 1) {
                    if (packet.getPayload() != null) {
                        commandType = 2;
                    } else {
                        commandType = 3;
                    }
                } else {
                    if (packet.getPayload() != null) {
                        commandType = 1;
                    } else {
                        commandType = 0;
                    }
                }
            } else {
                // Reached for an unmatched type 0 packet or any type other than 0 and 1: with a
                // payload it is logged as hex and dropped with null, without one it becomes a
                // plain type 0 command.
                if (packet.getPayload() != null) {
                    byte[] data = DeviceUtils.encodePacket(packet);
                    if (data != null) {
                        AppLog.warn("RcspCmdHandler", " unknown data ::::::: " + ByteUtils.toHex(data));
                    }
                    return null;
                } else {
                    commandType = 0;
                }
            }
        }

        // Worked example: an unmatched type 1 packet with response flag 1 and a payload yields
        // commandType 2 and a new BaseTask carrying the op code and payload.
        switch (commandType) {
            case 0:
                // For types 0 and 1 a matched command is not reused; a fresh object replaces it.
                command = new BluetoothConnection(packet.getCommandId(), BluetoothConnection.class.getSimpleName());
                command.setType(commandType);
                command.setSequence(packet.getSequence());
                command.setFlags(packet.getFlags());
                break;
            case 1:
                XmBaseParameter parameter = new XmBaseParameter();
                parameter.setOpCode(packet.getOpCode());
                parameter.setPayload(packet.getPayload());
                SimpleCommand simpleCommand =
                        new SimpleCommand<>(packet.getCommandId(), SimpleCommand.class.getSimpleName(), parameter);
                simpleCommand.setType(commandType);
                simpleCommand.setSequence(packet.getSequence());
                simpleCommand.setFlags(packet.getFlags());
                command = simpleCommand;
                break;
            case 2:
                // A matched command of type 2 must be a BaseTask or the cast throws
                // ClassCastException; only its options are replaced with the payload.
                if (command != null) {
                    BaseTask baseTask = (BaseTask) command;
                    DefaultOptions options = new DefaultOptions();
                    options.setData(packet.getPayload());
                    baseTask.setOptions(options);
                    break;
                } else {
                    parameter = new XmBaseParameter();
                    BaseTask task = new BaseTask(packet.getCommandId(), BaseTask.class.getSimpleName(), parameter);
                    if (packet.getType() == 1) {
                        parameter.setOpCode(packet.getOpCode());
                        parameter.setPayload(packet.getPayload());
                    } else {
                        DefaultOptions options = new DefaultOptions();
                        options.setData(packet.getPayload());
                        options.setOpCode(packet.getOpCode());
                        task.setOptions(options);
                    }
                    task.setType(commandType);
                    task.setSequence(packet.getSequence());
                    task.setFlags(packet.getFlags());
                    command = task;
                    break;
                }
            case 3:
                DefaultOptions options = new DefaultOptions();
                options.setData(packet.getPayload());
                options.setOpCode(packet.getOpCode());
                // A matched command of type 3 must be a StatusCommand; it gets the same fields a
                // new one would.
                if (command != null) {
                    StatusCommand statusCommand = (StatusCommand) command;
                    statusCommand.setType(commandType);
                    statusCommand.setSequence(packet.getSequence());
                    statusCommand.setFlags(packet.getFlags());
                    statusCommand.setOptions(options);
                    command = statusCommand;
                    break;
                } else {
                    StatusCommand statusCommand = new StatusCommand(packet.getCommandId(), StatusCommand.class.getSimpleName());
                    statusCommand.setType(commandType);
                    statusCommand.setSequence(packet.getSequence());
                    statusCommand.setFlags(packet.getFlags());
                    statusCommand.setOptions(options);
                    command = statusCommand;
                    break;
                }
            // A matched command reporting any type other than 0 to 3 yields null.
            default:
                command = null;
                break;
        }

        return command;
    }
}
