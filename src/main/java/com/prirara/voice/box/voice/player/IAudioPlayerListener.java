package com.prirara.voice.box.voice.player;

import android.media.MediaPlayer;

import com.prirara.voice.box.voice.audio.TtsAudioBean;

/**
 * onStart covers playback as a whole, while onPlayStart also hands over the MediaPlayer for each
 * TtsAudioBean.
 */
public interface IAudioPlayerListener {
    /**
     * 播放开始
     */
    void onStart();

    /**
     * 音频播放器开始播放音频
     *
     * @param ttsAudioBean 音频对象
     * @param mediaPlayer  音频播放器
     */
    void onPlayStart(TtsAudioBean ttsAudioBean, MediaPlayer mediaPlayer);

    /**
     * 播放状态改变
     */
    void onBufferingChanged(boolean isBuffering);

    /**
     * 停止播放
     */
    void onStop();

    /**
     * 更新进度
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    void onRelease();
}
