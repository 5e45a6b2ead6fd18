package com.prirara.voice.box.voice;

import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.util.List;

/**
 * desc： 播放队列改变监听器
 */
public interface IPlayQueueChangeListener {

    /**
     * 播放队列改变
     */
    void onPlayQueueChanged(List<TtsAudioBean> list);

}
