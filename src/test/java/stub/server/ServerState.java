/*
 * Reads a BackendServer's user coins, newest bill as JSON and orders while synchronized on the
 * server object. The reads thus never interleave with other code holding that lock. The orders
 * come back as a new list.
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;

// Test-only reach into the backend stand-in's state, read under its lock.
public final class ServerState {
    public static int coins(BackendServer server, String accountid) {
        synchronized (server) {
            return server.users().get(accountid).coin;
        }
    }

    public static String latestBill(BackendServer server, String accountid) {
        synchronized (server) {
            return server.users().get(accountid).bills.get(0).toJSONString();
        }
    }

    public static List<BackendServer.Order> orders(BackendServer server) {
        synchronized (server) {
            return new ArrayList<>(server.orders().values());
        }
    }
}
