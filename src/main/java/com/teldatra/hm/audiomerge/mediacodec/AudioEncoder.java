package com.teldatra.hm.audiomerge.mediacodec;

import com.teldatra.hm.audiomerge.lame.SimpleLame;

/**
 * Encodes the works' raw PCM (16 kHz mono 16-bit, the synthesis and mix format) to MP3 through LAME.
 */
public class AudioEncoder {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BIT_RATE = 64;

    public void pcmToMp3(String pcmPath, String mp3Path) {
        SimpleLame.convert(this, pcmPath, mp3Path, CHANNELS, SAMPLE_RATE, CHANNELS, BIT_RATE, SAMPLE_RATE);
    }
}
