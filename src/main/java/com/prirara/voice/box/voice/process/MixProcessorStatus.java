/*
 * States a mix processor reports through IMixProcessListener as old and new status.
 */
package com.prirara.voice.box.voice.process;

public enum MixProcessorStatus {
    IDLE,
    READY,
    TTS_START,
    TTS_COMPLETE,
    BG_MUSIC_DECODE,
    MIX,
    COMPLETE
}
