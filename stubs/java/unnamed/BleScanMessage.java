// Stand-in for the JieLi Bluetooth SDK's scan record of a found device: its advertised bytes and signal strength.
package unnamed;

public class BleScanMessage {
    private final byte[] rawData;
    private final int rssi;

    public BleScanMessage(byte[] rawData, int rssi) {
        this.rawData = rawData;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "BleScanMessage{rssi=" + rssi + ", bytes=" + (rawData == null ? 0 : rawData.length) + '}';
    }
}
