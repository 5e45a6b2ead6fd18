/*
 * Callback given a list of audio entries through audioChange.
 */
package com.prirara.voice.box.voice.audio;

import java.util.List;

public interface TtsAudioChangeListener {
    void audioChange(List<TtsAudioBean> audioList);
}
