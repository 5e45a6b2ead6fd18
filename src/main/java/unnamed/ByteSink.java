/*
 * Receives byteCount bytes of an array, starting at byteOffset.
 */
package unnamed;

public interface ByteSink {

    void write(byte[] sink, int byteOffset, int byteCount);
}
