/*
 * Lets the user record their own voice by holding the record button, play it back, clear it, and
 * save it under a title. Pressing starts the shared AudioRecordManager recording and a 500 ms
 * timer loop that refreshes the elapsed time while recording lasts. Releasing stops recording and
 * drops any player, so the next play tap builds a fresh player from the new recording file.
 * Playback goes through a lazily created MediaPlayerWrapper that needs audio focus, and losing
 * focus pauses it. Saving asks for a title, calls save on the recorder, logs an analytics event
 * and closes the screen.
 */
package com.prirara.voice.box.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import jaygoo.widget.wlv.WaveLineView;

import unnamed.AudioPlayerCallback;
import unnamed.AudioRecordManager;
import unnamed.AudioPlayManager;
import unnamed.Logger;
import unnamed.MediaPlayerWrapper;
import unnamed.ToastUtil;

public class RealPersonRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "RealPersonRecordActivit";

    public WaveLineView waveView;
    public TextView timerText;
    public ImageView cancelButton;
    public ImageView recordButton;
    public ImageView saveButton;
    public RelativeLayout playLayout;
    public TextView playText;

    public AudioManager audioManager;

    /**
     * Wall-clock time in milliseconds taken at touch down; the timer subtracts it from the current
     * time to get the elapsed value.
     */
    public long startTime;
    /**
     * Each message with code 0 updates the timer text and re-posts itself after 500 ms, but only
     * while the recorder reports it is recording. Once recording stops, the chain ends on the next
     * tick. onDestroy removes any message still pending.
     */
    public Handler timerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AudioRecordManager.getInstance().isRecording()) {
                timerText.setText(formatElapsed(System.currentTimeMillis() - startTime));
                timerHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Null means no player exists; the play tap uses this to choose between building a new player
     * and toggling the existing one.
     */
    public MediaPlayerWrapper audioPlayer;

    public static final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");

    /**
     * Splits the milliseconds into whole hours, minutes and seconds. For example, 3,723,500 ms
     * gives hour 1, minute 123,500 / 60,000 = 2, and second 3723 − 3600 − 120 = 3, so the result
     * is "01:02:03". Zero or negative input returns all zeros. %02d only sets a minimum width, so
     * hours are not capped: 100 hours prints as "100".
     */
    public final String formatElapsed(long millis) {
        if (millis <= 0) {
            return "00:00:00";
        } else {
            final long hour = millis / (1000 * 60 * 60);
            final long minute = (millis - hour * 1000 * 60 * 60) / (1000 * 60);
            final long second = millis / 1000 - hour * 60 * 60 - minute * 60;
            return String.format("%1$02d:%2$02d:%3$02d", hour, minute, second);
        }
    }

    /**
     * Must run after the content view is set, or findViewById returns null and the listener calls
     * throw. The record button gets a touch listener rather than a click listener so that both
     * press and release reach onTouch.
     */
    public final void initViews5() {
        timerText = (TextView) findViewById(R.id.timer_tv);
        waveView = (WaveLineView) findViewById(R.id.record_anim_iv);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        recordButton = (ImageView) findViewById(R.id.record);
        recordButton.setOnTouchListener(this);
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        playLayout = findViewById(R.id.play_ly);
        playLayout.setOnClickListener(this);
        playText = findViewById(R.id.play_tv);
    }

    /**
     * Both transient and permanent focus loss pause the player. Every other change is only logged,
     * and playback is not resumed when focus comes back.
     */
    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.i(TAG, "onAudioFocusChange " + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stopPlayback();
            }
        }
    };

    /**
     * Pauses instead of releasing, so the player survives and a later play tap resumes it through
     * togglePlayback.
     */
    public void stopPlayback() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * 播放指定音频文件
     */
    public void playAudio(TtsAudioBean audio) {
        // A null bean is logged and ignored before any audio focus is requested.
        if (audio == null) {
            Logger.d(TAG, "play: audio is null");
            return;
        }
        // Focus is requested before the player is created, so a refused request leaves audioPlayer
        // as it was and shows a failure toast.
        if (!requestAudioFocus()) {
            ToastUtil.showLong("申请音频焦点失败，播放失败");
            return;
        }

        if (audioPlayer == null) {
            audioPlayer = new MediaPlayerWrapper();
        }
        // The callback is replaced on every call. Playback starts only in onPrepared, once the
        // player is ready, and the play/pause label follows onPlayStarted and onPlayingChanged.
        audioPlayer.setCallback(new AudioPlayerCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPrepared(TtsAudioBean audio, MediaPlayer player) {
                Logger.d(TAG, "onPrepared");
                if (player != null) {
                    player.start();
                }
            }

            @Override
            public void onPlayStarted() {
                updatePlayText(true);
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                updatePlayText(playing);
            }

            @Override
            public void onPlayCompleted() {
            }

            @Override
            public void onPlayError() {
            }
        });
        audioPlayer.playAudio(audio, false);
    }

    /**
     * Does nothing while no player exists.
     */
    public void togglePlayback() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            } else {
                audioPlayer.play();
            }
        }
    }

    /**
     * Focus is given up only when a player existed. Clearing the field makes the next play tap
     * build a new player from the current recording file.
     */
    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer.setCallback(null);
            audioPlayer = null;
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    }

    /**
     * The AudioManager comes from the application context and is cached after the first call. Only
     * AUDIOFOCUS_REQUEST_GRANTED counts as success; any other result returns false.
     */
    public final boolean requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) MyApplication.globalContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Releases the player before clearing the recorder, so no player is left that a play tap would
     * toggle on discarded audio.
     */
    public final void clearRecording() {
        releasePlayer();
        timerText.setText("00:00:00");
        AudioRecordManager.getInstance().clear();
        ToastUtil.showLong("已经清除数据");
    }

    /**
     * Checks for a recording before opening the title dialog. The dialog checks again on confirm,
     * because state can change while it is open.
     */
    public final void saveRecording() {
        if (AudioRecordManager.getInstance().hasRecord()) {
            showTitleDialog();
        } else {
            ToastUtil.show("无录音文件");
        }
    }

    public final void updatePlayText(boolean play) {
        playText.setText(play ? "暂停" : "播放");
    }

    /**
     * Always resets the label to "play", since starting a recording pauses playback and stopping
     * one releases the player.
     */
    public final void updateRecordState(boolean recording) {
        if (recording) {
            recordButton.setImageResource(R.drawable.recording);
            this.waveView.startAnim();
        } else {
            recordButton.setImageResource(R.drawable.record);
            this.waveView.stopAnim();
        }
        updatePlayText(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_person_record;
    }

    @Override
    public void initViews() {
        setActionBarTitle("本人录音");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews5();

        // Stops app-wide playback and clears the recorder singleton, so earlier audio cannot be
        // played or saved from this screen.
        AudioPlayManager.getInstance().stop();
        AudioRecordManager.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        // Stops recording in case the button is still held, and removes the pending timer message
        // so the handler does not update views after destruction.
        super.onDestroy();
        releasePlayer();
        AudioRecordManager.getInstance().stopRecord();
        timerHandler.removeMessages(0);
        waveView.release();
    }

    // ----------------- Click View ---------------------- //
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Asks for confirmation only when there is something to clear; otherwise a toast
                // says there is nothing to clear.
                if (AudioRecordManager.getInstance().hasRecord()) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.login_center_icon)
                            .setTitle("提示")
                            .setMessage("是否确定清除当前录音数据")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearRecording();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else {
                    ToastUtil.showLong("无录音数据，无法清除");
                }
                break;
            case R.id.save:
                saveRecording();
                break;
            case R.id.play_ly:
                // With no player, builds a bean from the recording file's absolute path and starts
                // playback. With a player, pauses or resumes it.
                if (audioPlayer == null) {
                    if (AudioRecordManager.getInstance().getRecordFile() == null) {
                        ToastUtil.show("无录音文件");
                    } else {
                        playAudio(new TtsAudioBean(AudioRecordManager.getInstance().getRecordFile().getAbsolutePath(), "", "", false));
                    }
                } else {
                    togglePlayback();
                }
                break;
        }
    }

    // ----------------- Record Touch ---------------------- //
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true to consume the event, which is needed for ACTION_UP to reach this listener
        // after ACTION_DOWN. Other actions are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                stopPlayback();
                AudioRecordManager.getInstance().startRecord();
                startTime = System.currentTimeMillis();
                // The first tick comes 500 ms after the press, so until then the timer keeps its
                // previous text.
                timerHandler.sendEmptyMessageDelayed(0, 500);
                updateRecordState(true);
                break;
            }
            case MotionEvent.ACTION_UP: {
                AudioRecordManager.getInstance().stopRecord();
                // Releasing after each take makes the next play tap load the new file instead of
                // resuming the old player.
                releasePlayer();
                updateRecordState(false);
                break;
            }
        }
        return true;
    }

    /**
     * 显示输入作品名称对话框
     */
    public final void showTitleDialog() {
        // Inflated with a null parent because the dialog supplies the container through setView.
        View textEntryView = getLayoutInflater().inflate(R.layout.voice_title_layout, null, false);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        final EditText titleEdit = textEntryView.findViewById(R.id.tts_title_edit);
        ad.setView(textEntryView);
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Logger.d(TAG, "titleDialog 确定 ");
                String title = titleEdit.getText().toString();
                // An empty title only shows a toast. AlertDialog buttons dismiss the dialog
                // anyway, so the user must tap save again.
                if (!TextUtils.isEmpty(title)) {
                    if (AudioRecordManager.getInstance().hasRecord()) {
                        AudioRecordManager.getInstance().save(title);
                        // Sends an analytics event carrying the value stored in MyApplication.mac,
                        // then closes the screen after saving.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("mac", MyApplication.mac);
                        MobclickAgent.onEventObject(RealPersonRecordActivity.this, "TtsActivity_save", map);
                        ToastUtil.show("音频保存成功");
                        finish();
                    } else {
                        ToastUtil.show("无录音文件");
                    }
                } else {
                    ToastUtil.show("作品名称不能为空");
                }
                return;
            }
        });
        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                Logger.d(TAG, "titleDialog 取消 ");
            }
        });
        ad.show();
    }
}
