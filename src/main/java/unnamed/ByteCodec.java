package unnamed;

/**
 * A 16-bit sample and its two bytes, high byte first.
 */
public class ByteCodec {
    public static short toShort(byte high, byte low) {
        return (short) ((high << 8) | (low & 0xff));
    }

    public static byte[] toBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
