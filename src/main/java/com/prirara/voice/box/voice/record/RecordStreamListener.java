package com.prirara.voice.box.voice.record;

/**
 * record流监听器
 */
public interface RecordStreamListener {
    /**
     * 音频流数据回调
     */
    void onAudioData(byte[] audioData, int offset, int size);
}
