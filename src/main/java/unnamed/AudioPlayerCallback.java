package unnamed;

import android.media.MediaPlayer;

import com.prirara.voice.box.voice.audio.TtsAudioBean;

/**
 * Player events. MediaPlayerWrapper reports them under its own names, which lead to the same methods.
 */
public interface AudioPlayerCallback {
    void onPrepared(TtsAudioBean audio, MediaPlayer player);

    void onPlayStarted();

    void onPlayingChanged(boolean playing);

    void onProgress(int seconds);

    void onPlayCompleted();

    void onPlayError();

    default void onCompletion() {
        onPlayCompleted();
    }

    default void onPlayStateChanged(boolean playing) {
        onPlayingChanged(playing);
    }

    default void onError() {
        onPlayError();
    }

    default void onRelease() {
    }
}
