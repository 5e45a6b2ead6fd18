package unnamed;

import java.util.Locale;

public class HexUtils2 {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Create a new hex string from a byte array.
     *
     * @param source The source byte array to be converted into a hex string.
     *
     * @return A hex string representing the source array
     */
    public static String toHex(final byte[] source) {
        return source == null ? "" : toHexWithLength(source, source.length);
    }

    /**
     * length must not exceed bytes.length or indexing throws. A length of 0 or less gives an empty
     * string.
     */
    public static String toHexWithLength(byte[] bytes, int length) {
        if (bytes == null) {
            return "";
        }
        final StringBuilder hexadecimal = new StringBuilder();
        for (int i = 0; i < length; i += 1) {
            // The high nibble comes first. Masking with 0xFF keeps negative bytes from indexing
            // below zero, so -1 gives "FF" and 0x0A gives "0A".
            hexadecimal.append(HEX_DIGITS[(bytes[i] & 0xFF) >> 4]).append(HEX_DIGITS[bytes[i] & 0xF]);
        }
        //去掉前后的空格,并转成大写
        return hexadecimal.toString().trim().toUpperCase(Locale.US);
    }


}
