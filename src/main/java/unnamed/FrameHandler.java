package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.List;

/**
 * Receives per-stream header and data callbacks. {@link #NONE} accepts everything and skips the data.
 */
public interface FrameHandler {
    boolean onHeaders(int streamId, List<HeaderField> headerBlock);

    /**
     * NONE skips all length bytes, so the next read starts after this frame's data.
     */
    boolean onData(int streamId, ByteSource source, int length, boolean inFinished) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    boolean onHeadersWithEnd(int streamId, List<HeaderField> headerBlock, boolean inFinished);

    void onRstStream(int streamId, ErrorCode errorCode);

    /**
     * Returns true from every callback and ignores stream resets.
     */
    FrameHandler NONE = new FrameHandler() {
        @Override
        public boolean onHeaders(int streamId, List<HeaderField> headerBlock) {
            return true;
        }

        @Override
        public boolean onData(int streamId, ByteSource source, int length, boolean inFinished) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
            source.skip(length);
            return true;
        }

        @Override
        public boolean onHeadersWithEnd(int streamId, List<HeaderField> headerBlock, boolean inFinished) {
            return true;
        }

        @Override
        public void onRstStream(int streamId, ErrorCode errorCode) {
        }
    };
}
