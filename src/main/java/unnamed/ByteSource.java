/*
 * Read contract for a byte stream whose buffered bytes callers can reach through buffer(). The
 * methods split into checks (exhausted, require, rangeEquals, indexOf), reads of fixed-width
 * numbers, strings and byte arrays, and peek and skip for looking ahead or discarding. Every
 * method that reads or checks declares EOFException, InterruptedIOException, ProtocolException and
 * ReadException, so callers must handle each one. Only buffer, readUtf8Line and inputStream
 * declare none of them. Byte counts and offsets are long, while readBytes returns a plain array,
 * which Java caps at int size.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.nio.charset.Charset;

public interface ByteSource extends BaseSource {
    boolean exhausted() throws EOFException, InterruptedIOException,
            ProtocolException, ReadException;

    void require(long byteCount) throws EOFException, InterruptedIOException,
            ProtocolException, ReadException;

    byte readByte() throws EOFException, InterruptedIOException, ProtocolException, ReadException;

    DataBuffer buffer();

    void readFully(byte[] sink) throws EOFException, InterruptedIOException,
            ProtocolException, ReadException;

    String readUtf8Line();

    short readShort() throws EOFException, InterruptedIOException, ProtocolException, ReadException;

    short readShortLe() throws EOFException, InterruptedIOException,
            ProtocolException, ReadException;

    int readInt() throws EOFException, InterruptedIOException, ProtocolException, ReadException;

    int readIntLe() throws EOFException, InterruptedIOException, ProtocolException, ReadException;

    boolean rangeEquals(long offset, Bytes bytes)
            throws EOFException, InterruptedIOException, ProtocolException, ReadException;

    String readString(Charset charset)
            throws EOFException, InterruptedIOException, ProtocolException, ReadException;

    long readDecimalLong() throws EOFException, InterruptedIOException, ProtocolException, ReadException;

    Bytes peek(long byteCount) throws EOFException, InterruptedIOException,
            ProtocolException, ReadException;

    void skip(long byteCount) throws EOFException, InterruptedIOException, ProtocolException, ReadException;
    InputStream inputStream();

    long indexOf(byte b) throws EOFException, InterruptedIOException, ProtocolException, ReadException;

    byte[] readBytes(long length) throws EOFException, InterruptedIOException,
            ProtocolException, ReadException;
    byte[] readAllBytes()  throws EOFException, InterruptedIOException,
    ProtocolException, ReadException;
}
