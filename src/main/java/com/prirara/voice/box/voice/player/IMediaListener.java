/*
 * Callbacks for a MediaPlayer's prepared, completion and error events.
 */
package com.prirara.voice.box.voice.player;

import android.media.MediaPlayer;

// mediaplayer的各种事件监听
public interface IMediaListener {
    void onPrepared(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);
}
