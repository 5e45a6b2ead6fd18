// Stand-in for the iFlytek MSC speech synthesizer: writes a 16 kHz mono WAV of tones computed from the text, no speech service.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechSynthesizer {
    private static final int RATE = 16000;
    private static final int ERROR_UNKNOWN_VOICE = 11200;
    private static final int ERROR_WRITE = 20000;
    private static final int MAX_PAUSE_MS = 60000;
    private static final Set<String> VOICES = new HashSet<>(Arrays.asList(
            "xiaoyan", "xiaoqi", "xiaomei", "aisxping", "aisjinger", "xiaofeng", "aisjiuxu",
            "x2_xiaofeng", "x2_chaoge", "xiaoyu", "x2_chongchong", "aisbabyxu", "vixqa"));
    // A pause mark (milliseconds in group 1 or 2), other markup to skip, or one character (group 3).
    private static final Pattern TOKEN = Pattern.compile(
            "<break\\s+time=\"(\\d{1,6})ms\"\\s*/?>|\\[p(\\d{1,6})\\]|<[^>]*>|\\[[a-z]+\\d*\\]|(.)",
            Pattern.DOTALL);

    private static SpeechSynthesizer instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final AtomicInteger currentJob = new AtomicInteger();

    /**
     * Unlike the iFlytek SDK, no engine is set up and the context is ignored. One shared object is
     * kept, and the callback always gets 0, posted to the main looper.
     */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        if (listener != null) {
            instance.main.post(() -> listener.onInit(0));
        }
        return instance;
    }

    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Always returns 0 and starts a plain thread. An unknown voice or a write failure arrives only
     * through onCompleted, whereas the real SDK can also report failure as the returned code.
     */
    public int synthesizeToUri(final String text, final String path, final SynthesizerListener listener) {
        final Map<String, String> p;
        synchronized (this) {
            p = new HashMap<>(params);
        }
        final int job = currentJob.incrementAndGet();
        new Thread(() -> synthesize(job, text == null ? "" : text, path, listener, p), "tts-synth").start();
        return 0;
    }

    public void stopSpeaking() {
        currentJob.incrementAndGet();
    }

    private void post(final int job, final Runnable r) {
        main.post(() -> {
            if (currentJob.get() == job) {
                r.run();
            }
        });
    }

    private void synthesize(int job, String text, String path, final SynthesizerListener l, Map<String, String> p) {
        final String voice = p.get("voice_name") == null ? "xiaoyan" : p.get("voice_name");
        if (!VOICES.contains(voice)) {
            post(job, () -> l.onCompleted(new SpeechError(ERROR_UNKNOWN_VOICE, "发音人不可用: " + voice)));
            return;
        }
        post(job, l::onSpeakBegin);
        int speed = percent(p.get("speed"), 50);
        int charMs = (int) Math.round(200 * Math.pow(2, (50 - speed) / 50.0));
        double pitch = Math.pow(2, (percent(p.get("pitch"), 50) - 50) / 100.0);
        double amp = 0.6 * 32767 * percent(p.get("volume"), 50) / 100.0;

        // Each segment: {frequency in Hz (0 = silence), samples, end position in the text}.
        List<int[]> plan = new ArrayList<>();
        long total = 0;
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            String pause = m.group(1) != null ? m.group(1) : m.group(2);
            int freq;
            int ms;
            if (pause != null) {
                freq = 0;
                ms = Math.min(Integer.parseInt(pause), MAX_PAUSE_MS);
            } else if (m.group(3) != null) {
                int cp = m.group(3).codePointAt(0);
                freq = Character.isWhitespace(cp) ? 0 : (int) ((220 + (cp % 48) * 12) * pitch);
                ms = charMs;
            } else {
                continue;
            }
            int samples = RATE / 1000 * ms;
            plan.add(new int[]{freq, samples, m.end()});
            total += samples;
        }

        File target = new File(path);
        File part = new File(path + "." + job + ".part");
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(part))) {
            writeHeader(out, (int) (total * 2));
            long written = 0;
            int lastPercent = -1;
            for (int[] seg : plan) {
                if (currentJob.get() != job) {
                    break;
                }
                out.write(render(seg[0], seg[1], amp));
                written += seg[1];
                final int percent = (int) (written * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final int end = seg[2];
                    post(job, () -> l.onBufferProgress(percent, 0, end, null));
                }
            }
        } catch (IOException e) {
            part.delete();
            post(job, () -> l.onCompleted(new SpeechError(ERROR_WRITE, "写入音频失败: " + e.getMessage())));
            return;
        }
        if (currentJob.get() != job || !part.renameTo(target)) {
            part.delete();
            post(job, () -> l.onCompleted(new SpeechError(ERROR_WRITE, "写入音频失败: " + path)));
            return;
        }
        post(job, () -> l.onCompleted(null));
    }

    private static int percent(String value, int fallback) {
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(value.trim())));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static byte[] render(int freq, int samples, double amp) {
        byte[] buf = new byte[samples * 2];
        if (freq == 0) {
            return buf;
        }
        int fade = Math.min(RATE / 200, samples / 2);
        for (int n = 0; n < samples; n++) {
            double env = fade == 0 ? 1 : Math.min(1.0, Math.min(n, samples - 1 - n) / (double) fade);
            int v = (int) (amp * env * Math.sin(2 * Math.PI * freq * n / RATE));
            buf[2 * n] = (byte) v;
            buf[2 * n + 1] = (byte) (v >> 8);
        }
        return buf;
    }

    private static void writeHeader(OutputStream out, int dataLen) throws IOException {
        out.write("RIFF".getBytes("US-ASCII"));
        writeInt(out, 36 + dataLen);
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, RATE);
        writeInt(out, RATE * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        out.write("data".getBytes("US-ASCII"));
        writeInt(out, dataLen);
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        writeShort(out, v);
        writeShort(out, v >>> 16);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
