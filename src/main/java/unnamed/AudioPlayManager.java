/*
 * Plays synthesized audio items through one shared MediaPlayerWrapper, keeping a playlist copied
 * from TtsAudioManager, the current index and a loop mode that PlayStatePrefs persists. init must
 * run first, because it creates the audio manager, the player and the playlist that the other
 * methods read. Playback goes through playAt, which requests audio focus, picks the item and hands
 * it to the player. The wrapper reports back through the AudioPlayerCallback methods here, which
 * save state and repost each event to every listener through handler. When an item completes, the
 * loop mode decides which item plays next.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioChangeListener;
import com.prirara.voice.box.voice.audio.TtsAudioManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音频播放的总控制
 * 单例模式
 */
public class AudioPlayManager implements AudioPlayerCallback, TtsAudioChangeListener {

    public AudioManager audioManager;
    public MediaPlayerWrapper player;
    /**
     * Copy-on-write list, so a callback can add or remove listeners while a posted loop is
     * iterating, without disturbing that loop.
     */
    public CopyOnWriteArrayList<AudioPlayerCallback> listeners = new CopyOnWriteArrayList<>();
    public boolean hasAudioFocus;
    /**
     * A Handler made without a Looper binds to the thread that builds the singleton, so every
     * listener notification posted here runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Losing focus, whether transient or permanent, pauses playback through stopPlayer. Regaining
     * focus resumes it through pausePlayer, which calls play. Other changes, such as ducking, are
     * ignored.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.i("AudioPlayManager", "onAudioFocusChange " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopPlayer();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    pausePlayer();
                    break;
            }
        }
    };

    public List<TtsAudioBean> playlist;
    /**
     * 0：顺序播放
     * 1：单曲循环
     * 2：列表循环
     */
    public int loopMode;
    /**
     * Index into playlist of the item last chosen by playAt or restored by init; audioChange
     * resets it to 0.
     */
    public int currentIndex;

    public static AudioPlayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static AudioPlayManager INSTANCE = new AudioPlayManager();
    }

    public void init() {

        audioManager = (AudioManager) MyApplication.globalContext
                .getSystemService(Context.AUDIO_SERVICE);

        List<TtsAudioBean> synthesisitems = TtsAudioManager.getInstance().getAudios();

        playlist = new ArrayList<>();
        playlist.addAll(synthesisitems);

        player = new MediaPlayerWrapper();
        player.setCallback(this);
        // Saved state must be loaded before the last title, the playing flag and the loop mode are
        // read from it.
        PlayStatePrefs.getInstance().load();
        String title = PlayStatePrefs.getInstance().getLastTitle();
        boolean autoPlay = PlayStatePrefs.getInstance().wasPlaying();
        loopMode = PlayStatePrefs.getInstance().getLoopMode();

        // Falls back to the first item when no title was saved or no item has it; the first
        // matching title wins.
        currentIndex = 0;
        if (!TextUtils.isEmpty(title)) {
            for (int i = 0; i < playlist.size(); i++) {
                TtsAudioBean bean = playlist.get(i);
                if (title.equals(bean.getTitle())) {
                    currentIndex = i;
                    if (autoPlay) {
                        playAt(currentIndex);
                    } else {
                        // 不自动播放时，仅通知监听者当前音频
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (AudioPlayerCallback callback : listeners) {
                                    callback.onPrepared(bean, null);
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }
        
        // From here on, audioChange replaces the playlist whenever TtsAudioManager reports new
        // audios.
        TtsAudioManager.getInstance().addListener(this);
    }

    public final boolean requestAudioFocus() {
        int granted = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        hasAudioFocus = granted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasAudioFocus;
    }

    /**
     * 判断指定位置的音频是否为当前音频，需先获得音频焦点
     */
    public boolean isCurrent(int index) {
        // An out-of-range index gives false without touching focus. Otherwise focus is requested
        // as a side effect, and a denial also gives false.
        if (index < 0 || index >= playlist.size()) return false;

        return requestAudioFocus() && playlist.get(index).equals(getCurrentAudio());
    }

    /**
     * An index past the end, as after the list shrinks, is clamped to the last item; a null or
     * empty playlist gives null.
     */
    public TtsAudioBean getCurrentAudio() {
        if (playlist == null || playlist.size() == 0) return null;

        if (currentIndex >= playlist.size()) {
            return playlist.get(playlist.size() - 1);
        }

        if (playlist.size() == 0) return null;

        return playlist.get(currentIndex);
    }

    public int getLoopMode() {
        return loopMode;
    }

    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    public List<TtsAudioBean> getPlaylist() {
        return playlist;
    }

    public void removeListener(AudioPlayerCallback playerCallback) {
        listeners.remove(playerCallback);
    }

    /**
     * 添加播放回调监听
     */
    public void addListener(AudioPlayerCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void stopPlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public final void pausePlayer() {
        if (player != null) {
            player.play();
        }
    }

    public boolean isPlaylistEmpty() {
        return playlist == null || playlist.size() <= 0;
    }

    /**
     * Copies the given items into the existing list and starts playback at once. currentIndex is
     * set even when playAt then rejects the position.
     */
    public void setPlaylist(List<TtsAudioBean> playlist, int position) {
        this.playlist.clear();
        this.playlist.addAll(playlist);
        this.currentIndex = position;
        playAt(position);
    }

    public boolean playCurrentIndex() {
        return playAt(currentIndex);
    }


    /**
     * Returns false when focus is denied or when the index, after wrapping, is out of range.
     * Otherwise it records the index and passes single-item looping (mode 1) to the player.
     */
    public boolean playAt(int index) {
        if (!requestAudioFocus()) return false;

        Logger.i("AudioPlayManager", "index=" + index);

        // The toast only informs; with size 0 the range check below then returns false.
        if (isPlaylistEmpty()) {
            ToastUtil.showText("播放列表为空，请先合成音频");
        }

        // Only list-loop mode wraps, and only past the end: with 3 items, playAt(3) plays item 0,
        // while playAt(-1) is still rejected.
        if (loopMode == 2 && index >= playlist.size()) {
            Logger.i("AudioPlayManager", "列表循环模式：从头开始播放!!!");
            index = 0;
        }

        if (index < 0 || index >= playlist.size()) return false;

        if (requestAudioFocus()) {
            TtsAudioBean audioBean = playlist.get(index);
            currentIndex = index;
            return player.playAudio(audioBean, loopMode == 1);
        }

        return false;
    }

    /**
     * Also updates the player's looping at once, so the change applies to the item already
     * playing.
     */
    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
        PlayStatePrefs.getInstance().saveLoopMode(loopMode);
        if (player != null) {
            player.setLooping(loopMode == 1);
        }
    }

    /**
     * From the last item this stops in sequential mode and wraps to 0 in list-loop mode, as playAt
     * decides.
     */
    public void playNext() {

        Logger.i("AudioPlayManager", "next---isLooping = " + loopMode);

        if (isPlaylistEmpty()) return;

        playAt(currentIndex + 1);
    }

    /**
     * Resumes the item already loaded in the player instead of choosing one from the playlist;
     * needs a loaded item and granted focus.
     */
    public boolean playCurrent() {
        if (player.getAudio() == null) return false;

        if (requestAudioFocus()) {
            return player.play();
        }

        return false;
    }

    /**
     * There is no backward wrap: from index 0 this calls playAt(-1), which returns false in every
     * mode.
     */
    public void playPrevious() {
        if (isPlaylistEmpty()) return;

        playAt(currentIndex - 1);
    }

    public void stop() {
        abandonAudioFocus();
        if (player != null) {
            player.pause();
        }
    }

    /**
     * In single-item loop mode the player repeats the item itself, so only the other modes
     * advance. With 3 items at index 2, mode 0 stops and mode 2 restarts at 0.
     */
    @Override
    public void onPlayCompleted() {
        Logger.i("AudioPlayManager", "onPlayCompleted");
        if (loopMode != 1) {
            playNext();
        }
    }

    /**
     * Keeps the given list itself rather than a copy, releases the player and resets the index to
     * 0 without starting playback.
     */
    @Override
    public void audioChange(List<TtsAudioBean> ttsAudioBeans) {
        playlist = ttsAudioBeans;
        if (player != null) {
            player.release();
        }
        currentIndex = 0;
    }

    @Override
    public void onPlayError() {
        Logger.i("AudioPlayManager", "onPlayError");
    }

    /**
     * The flag is saved before listeners hear of it, so that init can decide from it whether to
     * resume playback.
     */
    @Override
    public void onPlayingChanged(final boolean playing) {
        PlayStatePrefs.getInstance().savePlaying(playing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AudioPlayerCallback callback : listeners) {
                    callback.onPlayingChanged(playing);
                }
            }
        });
    }

    @Override
    public void onPlayStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AudioPlayerCallback callback : listeners) {
                    callback.onPlayStarted();
                }
            }
        });
    }

    /**
     * Saves the title that init later matches against the playlist, posts the event and then
     * starts the player directly. The posted notifications can therefore run after playback has
     * begun. A null player is skipped.
     */
    @Override
    public void onPrepared(final TtsAudioBean audio, final MediaPlayer mediaPlayer) {
        Logger.i("AudioPlayManager", "onPrepared");
        PlayStatePrefs.getInstance().saveTitle(audio.getTitle());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AudioPlayerCallback callback : listeners) {
                    callback.onPrepared(audio, mediaPlayer);
                }
            }
        });
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i("AudioPlayManager", "onProgress progress=" + progress);
                for (AudioPlayerCallback callback : listeners) {
                    callback.onProgress(progress);
                }
            }
        });
    }

    /**
     * Does nothing before init has set audioManager.
     */
    public final void abandonAudioFocus() {
        Logger.d("AudioPlayManager", "abandonAudioFocus audioManager:" + audioManager);
        if (audioManager == null) {
            return;
        }

        audioManager.abandonAudioFocus(focusListener);
        hasAudioFocus = false;

        Logger.d("AudioPlayManager", "abandonAudioFocus end");
    }

}
