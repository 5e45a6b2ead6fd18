/*
 * Declares callbacks for one stream's headers, data and reset, using okhttp3's HTTP/2 Header and
 * ErrorCode types and an okio BufferedSource for payloads.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

/**
 * Receives per-stream header and data callbacks. {@link #NONE} accepts everything and skips the data.
 */
public interface FrameHandler {
    boolean onHeaders(int streamId, List<Header> headerBlock);

    /**
     * length is the number of payload bytes to take from source, and inFinished marks the stream's
     * last data. NONE skips exactly length bytes, so the source moves past this payload.
     */
    boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, IOException;

    /**
     * Same as onHeaders but also passes whether the stream ends with this header block.
     */
    boolean onHeadersWithEnd(int streamId, List<Header> headerBlock, boolean inFinished);

    void onRstStream(int streamId, ErrorCode errorCode);

    /**
     * Shared do-nothing handler: every boolean callback returns true and resets are ignored.
     */
    FrameHandler NONE = new FrameHandler() {
        @Override
        public boolean onHeaders(int streamId, List<Header> headerBlock) {
            return true;
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, IOException {
            source.skip(length);
            return true;
        }

        @Override
        public boolean onHeadersWithEnd(int streamId, List<Header> headerBlock, boolean inFinished) {
            return true;
        }

        @Override
        public void onRstStream(int streamId, ErrorCode errorCode) {
        }
    };
}
