/*
 * Describes an HTTP request body by its content type, its length and a method that writes it to an
 * Okio sink. Factory methods build anonymous bodies over a string, a byte array or range, or a
 * file. The string form encodes to bytes and delegates to the array form, which delegates to the
 * range form.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class RequestBody {
  /** Returns the Content-Type header for this body. */
  @Nullable
  public abstract MediaType contentType();

  /**
   * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo}.
   */
  public abstract long contentLength() throws EOFException, FileNotFoundException, InterruptedIOException,
      ProtocolException, IOException;

  /** Writes the content of this request to {@code sink}. */
  public abstract void writeTo(BufferedSink sink) throws EOFException, FileNotFoundException,
      InterruptedIOException, ProtocolException, IOException;

  /**
   * Returns a new request body that transmits {@code content}. If {@code contentType} is non-null
   * and lacks a charset, this will use UTF-8.
   */
  public static RequestBody createFromString(@Nullable MediaType contentType, String content) {
    Charset charset = StandardCharsets.UTF_8;
    if (contentType != null) {
      charset = contentType.charset();
      // A type without a charset gets UTF-8 both for encoding and in the header, so text/plain
      // becomes text/plain; charset=utf-8 and the declared type matches the bytes.
      if (charset == null) {
        charset = StandardCharsets.UTF_8;
        contentType = MediaType.parse(contentType + "; charset=utf-8");
      }
    }
    byte[] bytes = content.getBytes(charset);
    return createFromBytes(contentType, bytes);
  }

  public static RequestBody createFromBytes(@Nullable final MediaType contentType, final byte[] content) {
    // The whole array is used: offset 0 and a count equal to its length.
    return createFromByteRange(contentType, content, 0, content.length);
  }

  public static RequestBody createFromByteRange(@Nullable final MediaType contentType,
      final byte[] content, final int offset, final int byteCount) {
    Objects.requireNonNull(content, "content == null");
    // A range outside the array fails here, before any body exists. For example, offset 2 with
    // count 5 on a 6-byte array is rejected.
    Util.checkOffsetAndCount(content.length, offset, byteCount);
    return new RequestBody() {
      @Nullable
      @Override
      public MediaType contentType() {
        return contentType;
      }

      @Override
      public long contentLength() {
        return byteCount;
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        // The captured array is written as is, so changes made to it after creation show up in the
        // request.
        sink.write(content, offset, byteCount);
      }
    };
  }

  public static RequestBody createFromFile(@Nullable final MediaType contentType, final File file) {
    Objects.requireNonNull(file, "content == null");
    return new RequestBody() {
      @Nullable
      @Override
      public MediaType contentType() {
        return contentType;
      }

      @Override
      public long contentLength() {
        // The length is read from the file at call time. File.length gives 0 for a missing file.
        return file.length();
      }

      @Override
      public void writeTo(BufferedSink sink) throws EOFException, FileNotFoundException,
          InterruptedIOException, ProtocolException, IOException {
        Source source = null;
        try {
          source = Okio.source(file);
          sink.writeAll(source);
        } finally {
          // The file source is closed whether or not writeAll throws.
          Util.closeQuietly(source);
        }
      }
    };
  }
}
