/*
 * Converts bytes to uppercase hex text and reads single bytes or byte pairs as unsigned values.
 */
package unnamed;

import java.util.Locale;

public class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] originBytes) {
        if (originBytes == null) {
            return "";
        }

        return toHexStringWithLength(originBytes, originBytes.length);
    }

    /**
     * 二进制数据转十六进制 字符串
     *
     * @param dataBytes 二进制数据
     * @param length 转换的字节数
     * @return 大写十六进制字符串
     */
    public static String toHexStringWithLength(byte[] dataBytes, int length) {
        if (dataBytes == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // length must not exceed dataBytes.length or indexing throws; each byte yields two digits,
        // e.g. 0xA5 gives HEX_DIGITS[10]='A' then HEX_DIGITS[5]='5'.
        for (int i = 0; i < length; i++) {
            sb.append(HEX_DIGITS[(dataBytes[i] & 0xff) >> 4]).append(HEX_DIGITS[dataBytes[i] & 0x0f]);
        }

        // HEX_DIGITS is already uppercase with no spaces, so trim and toUpperCase leave the text
        // unchanged.
        return sb.toString().trim().toUpperCase(Locale.US);
    }

    public static int toUnsignedInt(byte x) {
        return x & 0xff;
    }

    public static int bytesToUnsignedShort(byte a, byte b) {
        // Big-endian: a is the high byte, e.g. 0x12, 0x34 gives 0x1234 = 4660.
        return (toUnsignedInt(a) << 8) + toUnsignedInt(b);
    }
}
