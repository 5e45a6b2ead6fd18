/*
 * Runs a stop-and-wait transfer. start opens the file, registers for link changes and sends the
 * start frame. Each onWritten acknowledgement from BleManager then reads and sends the next chunk,
 * until end of file sends the end frame, whose acknowledgement calls onFinish. running gates each
 * callback, and stop clears it, unregisters and closes the input, so acknowledgements after an
 * error, cancel or finish are ignored. The listener must be set before start, because every
 * outcome goes to it.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Sends one file to the linked Bluetooth device in frames, each written once the device took the last:
 * start (type 1, size as 4 bytes, file name in UTF-8), data (type 2, up to CHUNK bytes), end (type 3).
 * Progress is the share of data the device took; losing the link cancels, a refused frame is an error.
 */
public class ExportTask implements BleManager.WriteCallback, BluetoothCallback3 {
    public static final byte FRAME_START = 1;
    public static final byte FRAME_DATA = 2;
    public static final byte FRAME_END = 3;
    public static final int ERROR_NO_DEVICE = 1;
    public static final int ERROR_FILE = 2;
    public static final int ERROR_REFUSED = 3;
    /**
     * A data frame is this many bytes plus the one type byte, 181 bytes in all.
     */
    private static final int CHUNK = 180;

    private final BleManager manager;
    private String filePath;
    private ProgressListener listener;
    private InputStream input;
    /**
     * File length read at start; progress is counted as a share of it.
     */
    private long size;
    private long sent;
    /**
     * Set once the end frame is sent, so its acknowledgement finishes the task instead of reading
     * more.
     */
    private boolean ended;
    private boolean running;

    public ExportTask(BleManager manager) {
        this.manager = manager;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        File file = new File(filePath);
        // Checked before the file is opened, so no stream is left open on this error.
        if (manager.getConnectedDevice() == null) {
            listener.onError(ERROR_NO_DEVICE, "no device connected");
            return;
        }
        try {
            input = new FileInputStream(file);
        } catch (IOException e) {
            listener.onError(ERROR_FILE, e.getMessage());
            return;
        }
        // A missing file already failed at FileInputStream, so the length is read only for an
        // opened file.
        size = file.length();
        sent = 0;
        ended = false;
        running = true;
        manager.registerListener(this);
        listener.onStart();
        byte[] name = file.getName().getBytes(StandardCharsets.UTF_8);
        // One type byte, a 4-byte size in ByteBuffer's default big-endian order, then the name;
        // for "a.wav" the frame is 1 + 4 + 5 = 10 bytes.
        send(ByteBuffer.allocate(5 + name.length).put(FRAME_START).putInt((int) size).put(name).array());
    }

    @Override
    public void onWritten(boolean accepted) {
        if (!running) {
            return;
        }
        if (!accepted) {
            fail(ERROR_REFUSED, "device refused the transfer");
            return;
        }
        if (ended) {
            stop();
            listener.onFinish();
            return;
        }
        // Index 0 is kept for the type byte, so the chunk is read straight into place.
        byte[] buffer = new byte[CHUNK + 1];
        int count;
        try {
            count = input.read(buffer, 1, CHUNK);
        } catch (IOException e) {
            fail(ERROR_FILE, e.getMessage());
            return;
        }
        // Progress is reported before this chunk is counted, and only once some data was taken.
        // Example: size 360, after one 180-byte chunk, gives 180*100/360 = 50.
        if (sent > 0) {
            listener.onProgress((int) (sent * 100 / size));
        }
        // read returns -1 only at end of file; with a positive length it never returns 0 here.
        if (count < 0) {
            ended = true;
            send(new byte[]{FRAME_END});
        } else {
            sent += count;
            buffer[0] = FRAME_DATA;
            // A short last chunk gives a shorter frame: 100 bytes read make a 101-byte frame.
            send(Arrays.copyOf(buffer, count + 1));
        }
    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int state) {
        // Any state other than CONNECTED cancels a running transfer.
        if (running && state != BluetoothProfile.STATE_CONNECTED) {
            stop();
            listener.onCancel(state);
        }
    }

    private void send(byte[] frame) {
        // A write that was not queued ends the task at once, since the transfer only moves on
        // through acknowledgements.
        if (!manager.write(frame, this)) {
            fail(ERROR_REFUSED, "write failed");
        }
    }

    private void fail(int code, String message) {
        stop();
        listener.onError(code, message);
    }

    /**
     * Unregistering during a listener call works because BleManager keeps its listeners in a
     * copy-on-write list.
     */
    private void stop() {
        running = false;
        manager.unregisterListener(this);
        try {
            input.close();
        } catch (IOException ignored) {
            // nothing left to read
        }
    }
}
