package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link FilterInputStream} implementation that limits the number of bytes than can be read.
 */
public class BoundedInputStream extends FilterInputStream {

  // Integer.MIN_VALUE = no limit, 0 = limit reached, any other number = remaining number of bytes.
  public int markLimit = Integer.MIN_VALUE;

  /**
   * Creates a new {@link BoundedInputStream} instance.
   *
   * @param in The underlying input stream to read from.
   */
  public BoundedInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int available() throws IOException {
    return markLimit == Integer.MIN_VALUE
        ? super.available()
        : Math.min(markLimit, super.available());
  }

  /**
   * Returns -1 once the mark budget is used up, otherwise maxBytes capped to the bytes left. For
   * example, 10 bytes left and a request of 4096 gives 10.
   */
  public final long clampToLimit(long maxBytes) {
    if (markLimit == 0) {
      return -1;
    }
    return (markLimit != Integer.MIN_VALUE && maxBytes > markLimit) ? markLimit : maxBytes;
  }

  /**
   * A count of -1 means end of stream and is not subtracted. Without a mark, nothing is tracked.
   */
  public final void consume(long bytesConsumed) {
    if (markLimit != Integer.MIN_VALUE && bytesConsumed != -1) {
      markLimit -= bytesConsumed;
    }
  }

  @Override
  public void mark(int readlimit) {
    super.mark(readlimit);
    // After mark(n), at most n more bytes are read, which keeps the mark within its read limit.
    // mark(0) makes reads end at once.
    markLimit = readlimit;
  }

  @Override
  public int read() throws IOException {
    if (clampToLimit(1) == -1) {
      return -1;
    }
    int result = super.read();
    consume(1);
    return result;
  }

  @Override
  public void reset() throws IOException {
    super.reset();
    // Reset lifts the limit entirely until the next mark.
    markLimit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long n) throws IOException {
    n = clampToLimit(n);
    if (n == -1) {
      return -1;
    }
    n = super.skip(n);
    consume(n);
    return n;
  }

  @Override
  public int read(byte[] b, int offset, int length) throws IOException {
    length = (int) clampToLimit(length);
    if (length == -1) {
      return -1;
    }
    int bytesRead = super.read(b, offset, length);
    consume(bytesRead);
    return bytesRead;
  }
}
