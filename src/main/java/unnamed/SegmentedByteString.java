/*
 * Presents the bytes of a Buffer's segment chain as one byte string, referencing the segment
 * arrays rather than copying them. The constructor records each array plus a directory of
 * cumulative end offsets and start positions. getByte, rangeEquals, hashCode, toByteArray and
 * write locate bytes through that directory, while text, encoding, digest, case and substring
 * operations work on a flat ByteString copy.
 */
package unnamed;

import java.util.Arrays;

/**
 * An immutable byte string composed of segmented byte array.
 */
public final class SegmentedByteString extends ByteString {
  public final transient byte[][] segments;
  /**
   * An array which is with length({@link #segments} * 2).
   * <br><br>
   * If the array {@link #segments} length is N,
   * then the indexes from [0, N - 1] in directory
   * hold the cumulative byte count up to the end of each segment,
   * and the indexes from [N, 2 * N - 1] hold each segment's start position in the corresponding byte array.
   */
  public final transient int[] directory;

  public SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);

    // Walk through the buffer to count how many segments we'll need.
    ByteArrayUtil.checkOffsetAndCount(buffer.size, 0, byteCount);
    Segment s = buffer.head;
    int segmentCount = 0;
    // The first pass only counts how many segments cover byteCount bytes, and each of them must be
    // non-empty.
    for (int pos = 0; pos < byteCount; segmentCount++) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos");
      }
      pos += s.limit - s.pos;
      s = s.next;
    }
    // Now that we know how many segments we'll need, populate the data and directory formats.
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];
    s = buffer.head;
    for (int pos = 0, i = 0; pos < byteCount; i++) {
      segments[i] = s.data;
      pos += s.limit - s.pos;
      // The last segment may hold more than byteCount bytes, so its cumulative end is clamped. For
      // example, segments of 5 and 8 bytes with byteCount 10 give directory ends 5 and 10.
      if (pos > byteCount) {
        pos = byteCount;
      }
      directory[i] = pos;
      directory[segments.length + i] = s.pos;
      // Each referenced segment is marked shared, since its array now also backs this string.
      s.shared = true;
      s = s.next;
    }

  }

  @Override public String utf8() {
    return toByteStringCopy().utf8();
  }

  @Override
  public boolean equals(Object o) {
    // Faster match for the same instance.
    if (o == this) {
      return true;
    }

    if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Any ByteString with the same size and bytes is equal, whether it is segmented or flat.
      return that.size() == size() && rangeEquals(0, that, 0, size());
    }

    return false;
  }

  @Override
  public byte getByte(int pos) {
    // Bounds are checked against the total size in the last cumulative entry, then pos is mapped
    // to its segment and array index. With ends 5 and 10 and starts 2 and 0, pos 7 is in segment 1
    // at index 7 - 5 + 0 = 2.
    ByteArrayUtil.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
    int segment = segmentIndex(pos);
    int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override
  public int hashCode() {
    int result = hash;
    // The result is cached in hash after the first call. Because 0 counts as not computed, a
    // string whose hash is 0 is recomputed on every call.
    if (result != 0) return result;

    result = 1;
    for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - pos;
      for (int i = segmentPos, limit = i + segmentSize; i < limit; i++) {
        result = 31 * result + segment[i];
      }
      pos = nextSegmentOffset;
    }
    hash = result;
    return result;
  }

  @Override
  public String base64() {
    return toByteStringCopy().base64();
  }

  @Override public boolean rangeEquals(
      int offset, ByteString other, int otherOffset, int byteCount) {
    // Out-of-range requests return false instead of throwing.
    if (offset < 0 || offset > size() - byteCount) return false;

    int s = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = (s == 0) ? 0 : directory[s - 1];
      // The expression simplifies to directory[s] - offset, the bytes left in this segment from
      // offset, capped by byteCount.
      int segmentSize = Math.min(byteCount, (directory[s] - segmentOffset) + segmentOffset - offset);

      int segmentPos = offset - segmentOffset + directory[segments.length + s];
      if (!other.rangeEquals(otherOffset, segments[s], segmentPos, segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      s++;
    }

    return true;
  }


  @Override public boolean rangeEquals(
      int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    int s = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = (s == 0) ? 0 : directory[s - 1];
      int segmentSize = Math.min(byteCount, (directory[s] - segmentOffset) + segmentOffset - offset);

      int segmentPos = offset - segmentOffset + directory[segments.length + s];
      if (!ByteArrayUtil.arrayRangeEquals(segments[s], segmentPos, other, otherOffset, segmentSize)) {
        return false;
      }

      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      s++;
    }

    return true;
  }

  @Override public ByteString toAsciiLowercase() {
    return toByteStringCopy().toAsciiLowercase();
  }

  @Override public ByteString toAsciiUppercase() {
    return toByteStringCopy().toAsciiUppercase();
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[size()];
    int resultPos = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int segmentLimit = directory[s];
      // Each segment's byte count is its cumulative end minus the running output position.
      int segmentSize = segmentLimit - resultPos;
      System.arraycopy(segments[s], segmentPos, result, resultPos, segmentSize);
      resultPos = segmentLimit;
    }
    return result;
  }

  @Override
  public int size() {
    return directory[segments.length - 1];
  }

  @Override public ByteString sha1() {
    return toByteStringCopy().sha1();
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return toByteStringCopy().substring(beginIndex, endIndex);
  }

  @Override
  public String toString() {
    return toByteStringCopy().toString();
  }

  @Override
  public String hex() {
    return toByteStringCopy().hex();
  }

  /** Writes the contents of this byte string to {@code buffer}. */
  @Override public void write(Buffer buffer) {
    for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - pos;

      // New segments wrap the same arrays without copying and are pushed after head.prev, the tail
      // of the circular list. An empty buffer gets a single self-linked head.
      Segment segment = new Segment(segments[s], segmentPos, segmentPos + segmentSize);
      if (buffer.head == null) {
        segment.prev = segment.next = segment;
        buffer.head = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      pos = nextSegmentOffset;
    }
    // Once the loop ends, pos equals the total size, which is added to the buffer once.
    buffer.size += pos;
  }

  public final int segmentIndex(int pos) {
    // Searching for pos + 1 among the cumulative ends finds the first segment whose end exceeds
    // pos, and a miss returns the insertion point through ~i. With ends 5 and 10, pos 4 finds 5 at
    // index 0, and pos 5 inserts at 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  public final ByteString toByteStringCopy() {
    return new ByteString(toByteArray());
  }

  /**
   * Serialization writes a flat ByteString copy in place of this object, because segments and
   * directory are transient.
   */
  private Object writeReplace() {
    ByteString byteString = toByteStringCopy();
    return byteString;
  }
}
