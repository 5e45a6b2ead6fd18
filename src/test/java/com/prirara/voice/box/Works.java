/*
 * Creates saved works for tests. save writes a 440 Hz tone as raw 16-bit PCM, converts it to WAV
 * in the works folder and deletes the PCM. It then registers the WAV's duration with Robolectric's
 * MediaPlayer shadow and adds the record to TtsAudioManager. clear removes every stored record.
 */
package com.prirara.voice.box;

import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.StorageUtil;
import unnamed.WavFileUtil;

// Saved works for tests: a 16 kHz mono 16-bit tone WAV in the works folder and its record, as the editor saves them.
public class Works {
    public static void clear() {
        // Iterates over a copy because each removal changes the manager's list.
        for (TtsAudioBean bean : new ArrayList<>(TtsAudioManager.getInstance().getAudios())) {
            TtsAudioManager.getInstance().removeTstRecord(bean);
        }
    }

    public static TtsAudioBean save(String title, int samples) throws IOException {
        File pcm = new File(StorageUtil.getTempAudioDir(), title + ".pcm");
        // Two bytes per 16-bit sample, so 24000 samples take 48000 bytes.
        byte[] data = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine at amplitude 8000 out of 32767, sampled at 16 kHz.
            short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
            // Little-endian, low byte first, as WAV PCM expects.
            data[2 * i] = (byte) s;
            data[2 * i + 1] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(data);
        }
        String wav = new File(StorageUtil.getAudioDir(), title + ".wav").getAbsolutePath();
        // The rate, channel count and bit depth passed here must match how the samples were
        // written above.
        WavFileUtil.convertPcmToWav(pcm.getPath(), wav, 16000, 1, 16);
        pcm.delete();
        // MediaPlayer durations are in milliseconds, and samples / 16 equals samples * 1000 /
        // 16000, so 24000 samples gives 1500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(samples / 16, 0));
        // The record stores the duration in seconds, so 24000 samples gives 1.5f.
        TtsAudioBean bean = new TtsAudioBean(wav, title, "文本" + title, samples / 16000f, false, "2024-01-01 10:00:00");
        TtsAudioManager.getInstance().addTtsRecord(bean);
        return bean;
    }
}
