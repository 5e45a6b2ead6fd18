/*
 * Wraps one MediaPlayer for playing audio files. playAudio resets the player, sets the file as
 * data source and prepares it asynchronously, while the prepared, completion and error listeners
 * forward events to an optional AudioPlayerCallback. A main-looper handler ticks once a second,
 * posting the position in seconds on EventBus and to the callback while playing. release stops the
 * ticks, stops and resets the player and clears the current audio, leaving the wrapper ready for
 * another playAudio.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.io.File;

public class MediaPlayerWrapper {

    public MediaPlayer player;
    public TtsAudioBean audio;
    /**
     * Monitor held around player calls in play, pause, stop, release, setLooping and isPlaying;
     * the reset and prepare steps in playAudio run without it.
     */
    public Object lock = new Object();
    /**
     * Checked by play, pause and playAudio before they touch the player; the constructor and
     * release both set it true.
     */
    public boolean ready;
    public AudioPlayerCallback callback;
    // posts the playback position once a second while playing
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // callback is told only when one is set; ticks while not playing post nothing.
            if (player != null && player.isPlaying()) {
                // Whole seconds are posted, so 12500 ms becomes 12.
                EventBus.getDefault().post(new IntHolder(player.getCurrentPosition() / 1000));
                if (callback != null) {
                    callback.onProgress(MediaPlayerWrapper.this.getPositionSeconds());
                }
            }
            // Reschedules on every tick until release removes the message; playAudio starts it
            // again.
            progressHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Reports the end of playback and a stopped state without resetting the player or clearing
     * audio.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.d("MediaPlayerWapper", "MediaPlayer | onCompletion");
            if (callback != null) {
                callback.onCompletion();
                callback.onPlayStateChanged(false);
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener; the player is reset through release even when no callback is set.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (callback != null) {
                Logger.d("MediaPlayerWapper", "MediaPlayer | onError = " + what);
                callback.onError();
                callback.onPlayStateChanged(false);
            }
            release();
            return true;
        }
    };

    /**
     * Runs once prepareAsync finishes and only notifies the callback; it never calls start itself.
     */
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.d("MediaPlayerWapper", "MediaPlayer | onPrepared");

            if (callback != null) {
                callback.onPrepared(audio, mp);
                callback.onPlayStateChanged(true);
            }
        }
    };

    public MediaPlayerWrapper() {
        Logger.i("MediaPlayerWapper", "MediaPlayerWapper init");
        player = new MediaPlayer();
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnPreparedListener(preparedListener);
        // The first tick is sent at once, so the once-a-second loop runs before any audio is
        // loaded.
        progressHandler.sendEmptyMessage(0);
        ready = true;
    }

    public TtsAudioBean getAudio() {
        return audio;
    }

    public int getPositionSeconds() {
        // A missing player gives 0, and the position is truncated to seconds and clamped at 0, so
        // 59999 ms gives 59.
        int position = player != null ? player.getCurrentPosition() / 1000 : 0;
        return position >= 0 ? position : 0;
    }

    public boolean isPlaying() {
        Logger.d("MediaPlayerWapper", "isPlaying mMediaPlayer: " + player);
        if (player == null) {
            return false;
        }
        // Any exception thrown by the player is logged and read as not playing.
        try {
            synchronized (lock) {
                return player.isPlaying();
            }
        } catch (Exception e) {
            Logger.d("MediaPlayerWapper", "isPlaying error e:" + e.getMessage());
            return false;
        }
    }

    public boolean pause() {
        if (!ready) {
            return false;
        }
        Logger.i("MediaPlayerWapper", "pause");
        try {
            synchronized (lock) {
                // pause is called only while playing; the callback still hears false either way,
                // and true is returned unless something throws.
                if (player.isPlaying()) {
                    player.pause();
                }
                if (callback != null) {
                    callback.onPlayStateChanged(false);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.d("MediaPlayerWapper", "pause error");
            return false;
        }
    }

    public boolean play() {
        if (!ready) {
            return false;
        }
        Logger.i("MediaPlayerWapper", "play");
        try {
            synchronized (lock) {
                // start is called only when not already playing; the callback hears true either
                // way.
                if (!player.isPlaying()) {
                    player.start();
                }
                if (callback != null) {
                    callback.onPlayStateChanged(true);
                }
            }
        } catch (Exception e) {
            Logger.d("MediaPlayerWapper", "play error");
            return false;
        }
        return true;
    }

    public boolean playAudio(TtsAudioBean audio, boolean loop) {
        if (audio == null) {
            Logger.w("MediaPlayerWapper", "play: audio is null");
            return false;
        }
        if (!ready) {
            return false;
        }
        File file = new File(audio.getPath());
        // A missing file is reported to the callback as an error before the player is touched, so
        // the previous source stays loaded.
        if (!file.exists()) {
            Logger.d("MediaPlayerWapper", "path is not exist = " + audio.getPath());
            if (callback != null) {
                callback.onError();
            }
            return false;
        }
        Logger.i("MediaPlayerWapper", "play path " + audio.getPath());
        // reset returns the player to the idle state that setDataSource needs, dropping whatever
        // was loaded before.
        player.reset();
        // The tick is queued only when none is pending, so a second parallel loop never starts
        // here.
        if (!progressHandler.hasMessages(0)) {
            progressHandler.sendEmptyMessage(0);
        }
        try {
            player.setDataSource(audio.getPath());
            player.prepareAsync();
            setLooping(loop);
            // audio is recorded only after the data source, prepare and looping calls return
            // without throwing.
            this.audio = audio;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
            return false;
        }
        return true;
    }

    public void release() {
        Logger.i("MediaPlayerWapper", "---------------->> release()");
        progressHandler.removeMessages(0);
        try {
            synchronized (lock) {
                // stop tells the callback playback has stopped and reset returns the player to
                // idle; audio is cleared in finally even if these throw.
                stop();
                player.reset();
                ready = true;
                if (callback != null) {
                    callback.onRelease();
                }
            }
        } catch (Exception e) {
            Logger.d("MediaPlayerWapper", "release error");
        } finally {
            audio = null;
        }
    }

    public void setLooping(boolean flag) {
        Logger.i("MediaPlayerWapper", "setLooping flag=" + flag);
        try {
            synchronized (lock) {
                player.setLooping(flag);
            }
        } catch (Exception e) {
            Logger.d("MediaPlayerWapper", "setLooping error");
            // A failed setLooping resets the whole player through release.
            release();
        }
    }

    public void setCallback(AudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        Logger.i("MediaPlayerWapper", "---------------->> stop()");
        try {
            synchronized (lock) {
                // If stop throws, the callback is not told and the error is only logged, so
                // release still goes on to reset.
                player.stop();
                if (callback != null) {
                    callback.onPlayStateChanged(false);
                }
            }
        } catch (Exception e) {
            Logger.d("MediaPlayerWapper", "stop error");
        }
    }
}
