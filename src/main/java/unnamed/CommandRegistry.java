/*
 * Lazily builds and caches a static table from integer command codes to handler objects, which
 * hasHandler queries to tell whether a code is supported.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CommandRegistry {
    public static Map<Integer, BluetoothConnectionFactory> HANDLERS;

    // Builds the table of handlers keyed by command code on first use
    public static Map<Integer, BluetoothConnectionFactory> getHandlers() {
        // The table is rebuilt whenever it is null or empty, so clearing HANDLERS forces a fresh
        // set of handler instances on the next call.
        if (HANDLERS == null || HANDLERS.size() == 0) {
            HANDLERS = new HashMap<>();
            HANDLERS.put(1, new qb());
            HANDLERS.put(2, new cl());
            HANDLERS.put(3, new el());
            HANDLERS.put(6, new id());
            // Codes 7, 8 and 9 map to separate ha0 instances; every put creates its own object, so
            // codes that share a class do not share an instance.
            HANDLERS.put(7, new ha0());
            HANDLERS.put(8, new ha0());
            HANDLERS.put(9, new ha0());
            HANDLERS.put(10, new h00());
            HANDLERS.put(11, new kx());
            HANDLERS.put(14, new pk());
            HANDLERS.put(209, new v60());
            HANDLERS.put(240, new CommandHandler());
            HANDLERS.put(255, new ib());
            HANDLERS.put(214, new lg());
            HANDLERS.put(26, new lg());
            HANDLERS.put(27, new PacketDecoder());
            HANDLERS.put(28, new PacketDecoder());
            HANDLERS.put(29, new PacketDecoder());
            HANDLERS.put(32, new PacketDecoder());
            HANDLERS.put(12, new ph());
            HANDLERS.put(13, new ph());
            HANDLERS.put(31, new ph());
            HANDLERS.put(35, new ph());
            HANDLERS.put(15, new BleResponseDecoder());
            HANDLERS.put(16, new BleResponseDecoder());
            HANDLERS.put(17, new BleResponseDecoder());
            HANDLERS.put(34, new ph());
            HANDLERS.put(36, new DeviceResponseParser());
            HANDLERS.put(161, new BluetoothCommandHandler());
            HANDLERS.put(162, new BluetoothCommandHandler());
            HANDLERS.put(38, new DefaultPacketCreator());
        }
        return HANDLERS;
    }

    public static boolean hasHandler(int commandType) {
        // For example, code 8 returns true while code 4 returns false, since 4 is not among the
        // keys put above.
        return getHandlers().containsKey(commandType);
    }
}
