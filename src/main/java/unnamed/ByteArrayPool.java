/*
 * Keeps up to 32 reusable 64 KiB buffers in a shared queue, so threads can borrow and return them
 * instead of allocating a new buffer each time.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * A pool for temporary reusable byte arrays. Allows multiple threads to share the same pool of
 * bytes.
 */
public final class ByteArrayPool {
    private static final int MAX_SIZE = 32;
    private static final int TEMP_BYTES_SIZE = 64 * 1024; // 64kb
    public static final ByteArrayPool INSTANCE = new ByteArrayPool();

    public final Queue<byte[]> tempQueue = Util.createQueue(0);

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public byte[] acquire() {
        byte[] result;
        synchronized (tempQueue) {
            result = tempQueue.poll();
        }
        // An empty pool yields a fresh buffer; the allocation and the logging happen outside the
        // lock.
        if (result == null) {
            result = new byte[TEMP_BYTES_SIZE];

            if (Log.isLoggable("ByteArrayPool", Log.DEBUG)) {
                Log.d("ByteArrayPool", "Created temp bytes");
            }
        }
        return result;
    }

    public boolean release(byte[] data) {
        boolean accepted = false;

        // Only buffers of exactly 64 KiB are kept, and only while fewer than 32 are queued, which
        // caps retained memory at 2 MiB; false means the caller's array was not pooled.
        if (data.length == TEMP_BYTES_SIZE) {
            synchronized (tempQueue) {
                if (tempQueue.size() < MAX_SIZE) {
                    accepted = true;
                    tempQueue.offer(data);
                }
            }
        }

        return accepted;
    }
}
