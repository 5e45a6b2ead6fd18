/*
 * handleIntent is the entry point for one job, and it runs its steps in order. It reads the speech
 * WAV's format, decodes the music into a temporary WAV in that same format with PcmWriter, mixes
 * the two into the work's path from TtsManager, and deletes the temporary file. Two static fields
 * are shared by every instance: the cancel flag polled by the decode loops, and the last posted
 * percent. Decode progress runs from 0 to 85, a decode success posts 85, and the mix result posts
 * 100.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.voice.audio.TtsAudioSettingsBean;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * One background-music job of AudioTaskService: decodes the music (WAV or MP3, told apart by the file's
 * first bytes) to the speech's format, mixes both into the work's file and posts each step as an AudioEvent.
 */
public class AudioServiceController {
    private static final String TAG = "AudioServiceController";
    /**
     * The flag is volatile and static, so release on any thread is seen by the decode loops of
     * whatever job is running.
     */
    private static volatile boolean cancelled;
    /**
     * Only changes of the percent are posted. The value is reset to -1 at each job start, so the
     * first chunk always posts.
     */
    private static int lastProgress;

    public static boolean isCancelled() {
        return cancelled;
    }

    // Cancels the job that runs now; the next job starts afresh.
    public static void release() {
        cancelled = true;
    }

    public void handleIntent(Intent intent) {
        // Both values are reset at job start, so a release called before this point does not
        // cancel this job.
        cancelled = false;
        lastProgress = -1;
        String speechPath = intent.getStringExtra("path_1");
        String musicPath = intent.getStringExtra("path_2");
        // Missing gain extras fall back to the settings bean's default percentages.
        float speechGain = intent.getFloatExtra("progress_audio_1", TtsAudioSettingsBean.DEFAULT_TTS_VOLUME_PERCENT);
        float musicGain = intent.getFloatExtra("progress_audio_2", TtsAudioSettingsBean.DEFAULT_BG_MUSIC_VOLUME_PERCENT);
        String json = intent.getStringExtra("settings");
        // A missing or empty settings JSON uses a default settings object.
        TtsAudioSettingsBean settings = TextUtils.isEmpty(json) ? new TtsAudioSettingsBean()
                : JSON.parseObject(json, TtsAudioSettingsBean.class);
        // For "/x/hello.wav" the name is "hello". The name sets both the temporary decode file and
        // the work's output path.
        String name = new File(speechPath).getName().replace(".wav", "");
        File decoded = new File(StorageUtil.getBgMusicDir(), name + ".wav");
        AudioSource speech;
        try {
            // The speech format is read first so the music is decoded straight to the same rate
            // and channel count.
            speech = readFormat(speechPath);
            decode(new File(musicPath), speech, decoded);
        } catch (IOException | JavaLayerException | RuntimeException e) {
            Logger.e(TAG, "decode failed: " + musicPath, e);
            decoded.delete();
            post("audio_decode", musicPath, AudioEvent.ResultStatus.FAILED, 0);
            return;
        }
        // A job cancelled during decoding removes its temporary file and posts nothing.
        if (cancelled) {
            decoded.delete();
            return;
        }
        // 85 is the top of the decode scale used by progress, and the mix accounts for the rest up
        // to 100.
        post("audio_decode", decoded.getPath(), AudioEvent.ResultStatus.SUCCESS, 85);
        File dest = new File(TtsManager.getInstance().getAudioPath(name));
        // The old output is removed first, so the exists check after mixing reflects only this
        // job's mix.
        dest.delete();
        // Both the music and the output are described with the speech's format, which holds
        // because decode wrote the music in exactly that format.
        PcmProcessor.mixAudioFiles(speech,
                new AudioSource(decoded.getPath(), speech.getSampleRate(), speech.getChannels(), speech.getBitsPerSample()),
                new AudioSource(dest.getPath(), speech.getSampleRate(), speech.getChannels(), speech.getBitsPerSample()),
                0, speechGain, musicGain, settings.getTtsStartDelay(), settings.getBgMusicEndDelay());
        // The temporary file is deleted whatever the mix result.
        decoded.delete();
        if (!cancelled) {
            post("audio_mix", dest.getPath(), dest.exists() ? AudioEvent.ResultStatus.SUCCESS : AudioEvent.ResultStatus.FAILED, 100);
        }
    }

    private static void post(String type, String path, AudioEvent.ResultStatus status, int progress) {
        EventBus.getDefault().post(new AudioEvent(type, path, status, progress));
    }

    private static AudioSource readFormat(String path) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            Wav wav = Wav.read(in);
            return new AudioSource(path, wav.rate, wav.channels, wav.bits);
        }
    }

    private static void decode(File music, AudioSource format, File out) throws IOException, JavaLayerException {
        // A floor of 1 keeps the progress division safe for an empty file.
        long total = Math.max(1, music.length());
        // Progress reads the position of the raw FileInputStream, not the buffered stream. It
        // counts bytes fetched from disk, which can run ahead of decoded bytes by up to the buffer
        // size.
        try (FileInputStream file = new FileInputStream(music);
             InputStream in = new BufferedInputStream(file);
             PcmWriter writer = new PcmWriter(out, format.getSampleRate(), format.getChannels())) {
            byte[] head = new byte[3];
            // mark and reset let the code look at three bytes without consuming them, so Wav.read
            // and Bitstream both start at the file's first byte.
            in.mark(3);
            int n = in.read(head);
            in.reset();
            // Three bytes decide the format. A RIF prefix means WAV. An ID3 tag, or an MPEG frame
            // sync (0xff followed by a byte whose top three bits are set), means MP3. Anything
            // else, including a file shorter than three bytes, is rejected.
            if (n == 3 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F') {
                Wav wav = Wav.read(in);
                // Only 16-bit samples are accepted, because the bytes are read as shorts.
                if (wav.bits != 16) {
                    throw new IOException("unsupported WAV: " + wav.bits + " bits");
                }
                byte[] bytes = new byte[8192];
                short[] samples = new short[bytes.length / 2];
                // Each pass reads an even byte count, and a lone trailing byte ends the loop. With
                // dataSize 20001 the passes read 8192, 8192 and 3616 bytes, leaving 1.
                for (long left = wav.dataSize; left > 1 && !cancelled; ) {
                    int want = (int) Math.min(bytes.length, left & ~1L), got = 0;
                    // The inner loop refills across short reads and stops at end of stream.
                    for (int r; got < want && (r = in.read(bytes, got, want - got)) > 0; ) {
                        got += r;
                    }
                    ByteBuffer.wrap(bytes, 0, got).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, got / 2);
                    writer.write(samples, got / 2, wav.rate, wav.channels);
                    progress(file, total);
                    // A short chunk means the file ended before dataSize, so the loop stops.
                    left = got < want ? 0 : left - got;
                }
            } else if (n == 3 && ((head[0] == 'I' && head[1] == 'D' && head[2] == '3')
                    || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0))) {
                Bitstream bitstream = new Bitstream(in);
                Decoder decoder = new Decoder();
                for (Header header; !cancelled && (header = bitstream.readFrame()) != null; ) {
                    SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                    // Rate and channels are taken from the decoder on every frame, so PcmWriter
                    // resamples from whatever each frame reports.
                    writer.write(buffer.getBuffer(), buffer.getBufferLength(), decoder.getOutputFrequency(), decoder.getOutputChannels());
                    // Each frame must be closed before the next readFrame.
                    bitstream.closeFrame();
                    progress(file, total);
                }
            } else {
                throw new IOException("unknown audio format");
            }
            // No output frames counts as a failure, so empty music does not produce a silent mix.
            // The writer still closes and writes its header before the exception reaches
            // handleIntent, which deletes the file.
            if (writer.frames == 0) {
                throw new IOException("no audio in " + music);
            }
        }
    }

    private static void progress(FileInputStream file, long total) throws IOException {
        // At byte 512000 of a 1024000-byte file this gives 42.
        int progress = (int) (file.getChannel().position() * 85 / total);
        if (progress != lastProgress) {
            lastProgress = progress;
            post("audio_decode", null, AudioEvent.ResultStatus.PROCESS, progress);
        }
    }

    // A WAV header: the format of its PCM data and the data chunk's size; the stream is left at the data.
    private static final class Wav {
        int rate, channels, bits;
        long dataSize;

        /**
         * Reads the 12-byte file header and checks its two ids. It then walks 8-byte chunk
         * headers, skipping each chunk body and picking format fields from the format chunk. It
         * returns at the data chunk, with the stream at its first sample byte. Chunks after the
         * data chunk are never read.
         */
        static Wav read(InputStream in) throws IOException {
            ByteBuffer b = ByteBuffer.wrap(readFully(in, 12)).order(ByteOrder.LITTLE_ENDIAN);
            if (b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
                throw new IOException("not a WAV file");
            }
            Wav wav = new Wav();
            while (true) {
                ByteBuffer chunk = ByteBuffer.wrap(readFully(in, 8)).order(ByteOrder.LITTLE_ENDIAN);
                // The size is read as an unsigned 32-bit value.
                long size = chunk.getInt(4) & 0xffffffffL;
                if (chunk.getInt(0) == 0x61746164) {
                    // A data chunk that comes before any format chunk is rejected.
                    if (wav.rate == 0) {
                        throw new IOException("WAV without format");
                    }
                    wav.dataSize = size;
                    return wav;
                }
                // Odd-sized bodies carry one pad byte, so a size of 17 reads 18 bytes.
                byte[] body = readFully(in, (int) (size + (size & 1)));
                if (chunk.getInt(0) == 0x20746d66) {
                    ByteBuffer fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                    // The format code must be 1. The fields used are channels at offset 2, rate at
                    // 4 and bits at 14.
                    if (fmt.getShort(0) != 1) {
                        throw new IOException("WAV not PCM");
                    }
                    wav.channels = fmt.getShort(2);
                    wav.rate = fmt.getInt(4);
                    wav.bits = fmt.getShort(14);
                }
            }
        }

        private static byte[] readFully(InputStream in, int n) throws IOException {
            // Negative lengths, such as a size above the int range after the cast, and any chunk
            // over 1 MiB are rejected, so a large chunk before the data fails the read.
            if (n < 0 || n > (1 << 20)) {
                throw new IOException("bad WAV chunk");
            }
            byte[] bytes = new byte[n];
            for (int off = 0, r; off < n; off += r) {
                if ((r = in.read(bytes, off, n - off)) < 0) {
                    throw new IOException("WAV ends early");
                }
            }
            return bytes;
        }
    }

    // Writes 16-bit PCM at the speech's rate and channels, resampling by linear interpolation and
    // averaging the channels down to mono; the WAV header is written on close.
    private static final class PcmWriter implements AutoCloseable {
        private final File file;
        private final OutputStream out;
        private final int rate, channels;
        /**
         * frames counts output frames written. seen counts input frames consumed across calls.
         * next is the input position of the next output frame. last holds the previous call's
         * final input frame, for interpolating across a call boundary.
         */
        private long frames, seen;
        private double next;
        private float[] last;

        PcmWriter(File file, int rate, int channels) throws IOException {
            this.file = file;
            this.rate = rate;
            this.channels = channels;
            out = new BufferedOutputStream(new FileOutputStream(file), 1 << 16);
            // Placeholder bytes that close overwrites with the real header.
            out.write(new byte[44]);
        }

        void write(short[] pcm, int len, int inRate, int inChannels) throws IOException {
            int count = len / inChannels;
            // step is the number of input frames per output frame. For 44100 Hz in and 16000 Hz
            // out it is 2.75625.
            double step = (double) inRate / rate;
            // An output frame is written only while both neighbours i and i+1 lie within the
            // frames seen so far. Indexes are made relative to this call by subtracting seen, and
            // -1 refers to last.
            for (long i; (i = (long) next) + 1 < seen + count; next += step, frames++) {
                double f = next - i;
                for (int c = 0; c < channels; c++) {
                    float a = sample(pcm, inChannels, i - seen, c), b = sample(pcm, inChannels, i + 1 - seen, c);
                    // The value is interpolated between the two neighbours. OutputStream.write
                    // keeps the low 8 bits, so the two writes give little-endian 16-bit output.
                    int v = Math.round((float) (a + (b - a) * f));
                    out.write(v);
                    out.write(v >> 8);
                }
            }
            // The final frame is kept for the next call. A call with no frames keeps the older
            // one.
            if (count > 0) {
                last = new float[channels];
                for (int c = 0; c < channels; c++) {
                    last[c] = sample(pcm, inChannels, count - 1, c);
                }
            }
            seen += count;
        }

        private float sample(short[] pcm, int inChannels, long frame, int c) {
            if (frame < 0) {
                // Before the first call there is no previous frame, so it counts as silence.
                return last == null ? 0 : last[c];
            }
            int at = (int) frame * inChannels;
            // With more than one output channel, channel c copies input channel c, or the last
            // input channel when there are fewer, so mono becomes duplicated stereo. Mono output
            // averages all input channels.
            if (channels != 1) {
                return pcm[at + Math.min(c, inChannels - 1)];
            }
            float sum = 0;
            for (int k = 0; k < inChannels; k++) {
                sum += pcm[at + k];
            }
            return sum / inChannels;
        }

        @Override
        public void close() throws IOException {
            out.close();
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                // The data size is frames × channels × 2 bytes, and the header overwrites the 44
                // placeholder bytes at offset 0.
                raf.write(WavFileUtil.buildWavHeader(frames * channels * 2, rate, channels, 16));
            }
        }
    }
}
