/*
 * Records microphone audio in a sequence: prepare builds an AudioRecord and stores the file name,
 * and start spawns a thread that streams samples to that file. stop ends the thread's loop, waits
 * for it, then stops and releases the recorder. The status field is shared between callers and the
 * recording thread, which polls it. The public lifecycle methods are synchronized on the one
 * instance.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.prirara.voice.box.voice.record.RecordStreamListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the microphone as a 16 kHz mono 16-bit WAV file named by prepare (under PathUtils.getFilePath).
 */
public class AudioRecorder {
    public enum RecordStatus {STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_STOP}

    private static final String TAG = "AudioRecorder";
    private static final int SAMPLE_RATE = 16000;
    /**
     * There is a single shared instance, so only one recording can be in progress.
     */
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    /**
     * This list holds at most one name, because prepare clears it before adding. start reads index
     * 0.
     */
    private final List<String> fileNames = new ArrayList<>();
    /**
     * The field is volatile because the recording thread polls it while stop changes it from
     * another thread.
     */
    private volatile RecordStatus status = RecordStatus.STATUS_NO_READY;
    private AudioRecord audioRecord;
    private int bufferSize;
    private Thread recordThread;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void prepare(String fileName) {
        // Clearing first stops any running recording and releases the old AudioRecord before a new
        // one is built.
        clear();
        // The platform minimum buffer for this format also sets the chunk size of each read.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        fileNames.add(fileName);
        status = RecordStatus.STATUS_READY;
    }

    public synchronized void start(final RecordStreamListener listener) {
        // start needs a prepare with nothing in between. After stop the status is STATUS_STOP, so
        // a second start throws until prepare runs again.
        if (status != RecordStatus.STATUS_READY || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("recorder not prepared");
        }
        final File file = new File(PathUtils.getFilePath(fileNames.get(0)));
        // The thread gets its own reference, so it keeps its recorder while the field is being
        // changed elsewhere.
        final AudioRecord record = audioRecord;
        record.startRecording();
        status = RecordStatus.STATUS_START;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(record, file, listener);
            }
        }, TAG);
        recordThread.start();
    }

    private void writeWav(AudioRecord record, File file, RecordStreamListener listener) {
        byte[] buffer = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Reserves 44 bytes ahead of the PCM data for the WAV header, which fixWavHeader is
            // given the file to complete.
            out.write(new byte[44]);
            while (status == RecordStatus.STATUS_START) {
                // The loop exits only after a read returns once status leaves STATUS_START, so at
                // most one more buffer is written after stop.
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    if (listener != null) {
                        // The same buffer is reused by the next read, and the callback runs on the
                        // recording thread. A listener that keeps the data must copy it.
                        listener.onAudioData(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "record failed", e);
        }
        // The header step runs even after an IOException, on whatever bytes were written.
        WavFileUtil.fixWavHeader(file);
    }

    public synchronized void stop() {
        if (status != RecordStatus.STATUS_START) {
            return;
        }
        // Changing the status ends the write loop. The join waits for the file and its header to
        // be finished before the recorder is stopped and released, so the thread never reads from
        // a released recorder.
        status = RecordStatus.STATUS_STOP;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    public synchronized void clear() {
        // stop does nothing unless recording is in progress. A prepared but unstarted recorder is
        // released by the check below instead.
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        fileNames.clear();
        status = RecordStatus.STATUS_NO_READY;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public RecordStatus getStatus() {
        return status;
    }
}
