/*
 * Mutable holder for one byte array, kept by reference in a public field.
 */
package unnamed;

public class ByteArrayHolder {

    public byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }
}
