/*
 * Shared base for text-to-speech screens: it shows synthesis progress in a horizontal dialog,
 * plays a synthesized TtsAudioBean through one lazily created MediaPlayerWrapper while holding
 * audio focus, and saves the result by charging coins. Subclasses drive playback through
 * startPlayback. The synthesis callbacks feed onSynthesizeProgress, which creates or updates
 * progressDialog until onSynthesizeError, dismissProgressDialog or a user cancel clears it.
 * playingIcon is shown while audio plays and hidden, with its tag cleared, on stop, completion or
 * error. Lifecycle hooks stop playback in onStop and release the player, mixing tasks and audio
 * focus in onDestroy.
 */
package com.prirara.voice.box.voice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.view.VoisePlayingIcon;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import unnamed.AudioPlayerCallback;
import unnamed.CoinManager;
import unnamed.CoinResultCallback;
import unnamed.Logger;
import unnamed.MediaPlayerWrapper;
import unnamed.MixTaskManager;
import unnamed.ToastUtil;
import unnamed.TtsStage;

/**
 * TTS相关Activity的基类，提供了通用的音频播放、进度显示、状态管理等功能。
 */
public abstract class BaseTtsActivity extends BaseActivity {

    public ProgressDialog progressDialog;
    public MediaPlayerWrapper audioPlayer;
    public VoisePlayingIcon playingIcon;
    /**
     * Cleared, together with currentAudioPath, when the user cancels the progress dialog.
     */
    public boolean synthesizing = false;
    public String currentAudioPath = "";

    public AudioManager audioManager;
    /**
     * Stops playback on transient or permanent focus loss; any other focus change is only logged.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        Logger.i("BaseTtsActivity", "onAudioFocusChange " + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            stopPlayback();
        }
    };

    /**
     * Gets the AudioManager from the application context on first use and keeps it, so onDestroy
     * can abandon focus later; returns true only when music-stream focus is granted.
     */
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) MyApplication.globalContext.getSystemService(AUDIO_SERVICE);
        }
        int r = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return r == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    /** 开始播放，由子类实现 */
    public abstract void startPlayback(boolean isFemale);

    /** 合成失败回调，子类可重写 */
    public void onSynthesizeError(TtsStage stage, int error) {
        // Codes listed here each show a toast; any other code shows nothing, but the dialog is
        // still dismissed.
        switch (error) {
            case -5: ToastUtil.show("合成出错，请稍后重试！"); break;
            case -4: ToastUtil.show("合成参数设置出错！"); break;
            case -3: ToastUtil.show("剩余空间不足50M，请先清理存储空间！"); break;
            case -2: ToastUtil.show("内容为空"); break;
            case 11200: ToastUtil.show("该主播暂时不可用，请先使用其他主播！"); break;
            default: break;
        }
        dismissProgressDialog();
    }

    /** 合成进度更新回调 */
    public void onSynthesizeProgress(TtsStage stage, int progress) {
        // Reported progress is offset by 10 and capped at 95. For example, 40 shows 50 with the
        // title unchanged, while 85 or more shows 95 and switches the title to the final-stage
        // text.
        int p = 10 + progress;
        if (p > 95) p = 95;
        if (p == 95) {
            showProgressDialog(p, "合成音制作中");
        } else {
            showProgressDialog(p, null);
        }
    }

    /** 隐藏进度对话框 */
    public void dismissProgressDialog() {
        // Nulling the field makes the next showProgressDialog build a fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** 停止播放并重置播放图标 */
    public void stopPlayback() {
        // Pausing keeps the player, so a later playAudio can reuse it.
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        if (playingIcon != null) {
            playingIcon.stop();
            playingIcon.setVisibility(View.GONE);
            // A null tag marks the icon as idle; onPrepared sets it to true.
            playingIcon.setTag(null);
        }
    }

    /** 播放指定的音频 */
    public void playAudio(TtsAudioBean selectedAudio) {
        if (selectedAudio == null) {
            Logger.d("BaseTtsActivity", "play: audio is null");
            return;
        }

        // If focus is refused, nothing is played and the player is left untouched.
        boolean result = requestAudioFocus();
        if (!result) {
            ToastUtil.showLong("申请音频焦点失败，播放失败");
            return;
        }

        if (audioPlayer == null) {
            audioPlayer = new MediaPlayerWrapper();
        }

        // The callback is replaced on every call, so only the latest request updates playingIcon.
        audioPlayer.setCallback(new AudioPlayerCallback() {

            @Override
            public void onPlayError() {
                if (playingIcon != null) {
                    playingIcon.stop();
                    playingIcon.setVisibility(View.GONE);
                    playingIcon.setTag(null);
                }
            }

            @Override
            public void onPlayCompleted() {
                if (playingIcon != null) {
                    playingIcon.stop();
                    playingIcon.setVisibility(View.GONE);
                    playingIcon.setTag(null);
                }
            }

            @Override
            public void onPlayingChanged(boolean isOnlined) {

            }

            @Override
            public void onPlayStarted() {

            }

            @Override
            public void onPrepared(TtsAudioBean audioBean, MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    // Playback starts only once the wrapper reports the clip prepared, and the
                    // icon is shown at the same moment.
                    mediaPlayer.start();
                    if (playingIcon != null) {
                        playingIcon.start();
                        playingIcon.setVisibility(View.VISIBLE);
                        playingIcon.setTag(true);
                    }
                }
            }

            @Override
            public void onProgress(int currentPlayTime) {

            }
        });
        audioPlayer.playAudio(selectedAudio, false);
    }

    /** 释放播放器资源 */
    public void releasePlayer() {
        if (audioPlayer != null) {
            // After this the field is null, so the next playAudio creates a new wrapper.
            audioPlayer.release();
            audioPlayer.setCallback(null);
            audioPlayer = null;
        }
    }

    /** 音频保存成功回调，子类可重写 */
    public void onAudioSaved() {
        // 默认空实现
    }

    /**
     * 保存音频并扣除声贝。
     */
    public void consumeCoinAndSave(String coinType) {
        // The coin result arrives through the callback and is posted to the global UI handler
        // before its toast is shown. A positive amount uses a short toast; otherwise a long one is
        // used.
        int result = CoinManager.saveAndConsume(coinType, new CoinResultCallback() {
            @Override
            public void onResult(final boolean isSuccess, final int coin) {
                MyApplication.getGlobalUIHandler().post(() -> {
                    Logger.d("BaseTtsActivity", "requestConsumeCoin---isSuccess=" + isSuccess + ", coin = " + coin);
                    if (isSuccess) {
                        if (coin > 0) {
                            ToastUtil.show("-" + coin + "个声贝");
                        } else {
                            ToastUtil.showLong("-" + coin + "个声贝");
                        }
                    }
                });
            }
        });
        // The returned code decides the outcome. 0 logs an analytics event, clears
        // TtsActivity2.rawText, calls onAudioSaved and closes the screen. -101 and -102 show their
        // toasts, and any other code does nothing.
        if (result == 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("mac", MyApplication.mac);
            MobclickAgent.onEventObject(this, "TtsActivity_save", map);
            Toast.makeText(this, "音频保存成功", Toast.LENGTH_LONG).show();
            TtsActivity2.rawText = "";
            onAudioSaved();
            finish();
        } else if (result == -101) {
            Toast.makeText(this, "无合成文件", Toast.LENGTH_LONG).show();
        } else if (result == -102) {
            Toast.makeText(this, "合成音频时间过短", Toast.LENGTH_LONG).show();
        }
    }

    /** 显示或更新合成进度对话框 */
    public void showProgressDialog(int progress, String title) {
        // The first call builds the dialog with the given title or a default one. Later calls only
        // update progress, and replace the title only when a non-empty one is given.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle(TextUtils.isEmpty(title) ? "合成中" : title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(progress);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling resets the synthesis state, so a later progress call would open a
                    // new dialog.
                    progressDialog = null;
                    synthesizing = false;
                    currentAudioPath = null;
                }
            });
            progressDialog.show();
        } else {
            progressDialog.setProgress(progress);
            if (!TextUtils.isEmpty(title)) {
                progressDialog.setTitle(title);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialog, mixing tasks and player are released here; focus is abandoned only if
        // requestAudioFocus ever created the AudioManager.
        dismissProgressDialog();
        MixTaskManager.getInstance().release();
        releasePlayer();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the screen is no longer visible.
        stopPlayback();
    }


    // 播放/停止切换逻辑
    public void togglePlayback() {
        if (isPlaying()) {
            stopPlayback();
        } else {
            // Always starts with true as isFemale.
            startPlayback(true);
        }
    }

    public boolean isPlaying() {
        // False when no player has been created yet.
        return audioPlayer != null && audioPlayer.isPlaying();
    }
}
