/*
 * Now-playing screen driven entirely by the shared AudioPlayManager singleton. onCreate binds the
 * views and paints the current track, play state and loop mode from the manager. It then registers
 * playerListener, so later prepare, playing-state and progress events keep the title, times, seek
 * bar and play icon in step. The transport buttons only call the manager and leave the display to
 * the listener, while the loop button also sets its own icon and shows a toast. onDestroy removes
 * the listener.
 */
package com.prirara.voice.box.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.R;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.yangming.MyListActivity;

import unnamed.AudioPlayManager;
import unnamed.AudioPlayerCallback;
import unnamed.Logger;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = PlayingActivity.class.getSimpleName();

    private SeekBar progressBar;
    private TextView titleText;
    private TextView progressText;
    private TextView totalText;
    private ImageButton loopTypeButton;
    private ImageButton preButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private ImageButton gotoListButton;

    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_playing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        // The state the manager already holds is painted before listening, so a screen opened
        // mid-playback shows the track at once.
        refreshState();
        AudioPlayManager.getInstance().addListener(playerListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate. Without it the manager would keep calling into the
        // views of a destroyed screen.
        AudioPlayManager.getInstance().removeListener(playerListener);
    }

    @Override
    public void initViews() {
        setActionBarTitle("作品播放");
    }

    private void bindViews() {
        progressBar = findViewById(R.id.playing_seekBar);
        titleText = findViewById(R.id.playing_title);
        progressText = findViewById(R.id.playing_progress);
        totalText = findViewById(R.id.playing_total);
        loopTypeButton = findViewById(R.id.playing_loop_type);
        preButton = findViewById(R.id.playing_pre);
        playPauseButton = findViewById(R.id.playing_play_pause);
        nextButton = findViewById(R.id.playing_next);
        gotoListButton = findViewById(R.id.playing_goto_list);

        loopTypeButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        gotoListButton.setOnClickListener(this);
    }

    private void refreshState() {
        updateTrackInfo(AudioPlayManager.getInstance().getCurrentAudio());
        updatePlayPauseIcon(AudioPlayManager.getInstance().isPlaying());
        updateLoopIcon(AudioPlayManager.getInstance().getLoopMode());
    }

    /**
     * 更新当前播放音频的信息
     */
    private void updateTrackInfo(TtsAudioBean audio) {
        // With no current audio the views are left as laid out rather than cleared.
        if (audio == null) {
            return;
        }
        titleText.setText(audio.getTitle());
        // A new track resets the elapsed text and bar to zero and sets the bar's maximum to the
        // duration cast to int; for example 95.7 gives a maximum of 95. onProgress values are
        // drawn against this maximum.
        progressText.setText(TimeFormatter.format(0.0F));
        totalText.setText(TimeFormatter.format(audio.getDuring()));
        progressBar.setMax((int) audio.getDuring());
        progressBar.setProgress(0);
    }

    /**
     * 更新播放按钮
     */
    private void updatePlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.playing_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.playing_play);
        }
    }

    /**
     * 更新循环按钮图标
     */
    public void updateLoopIcon(int loopType) {
        // Mode 1 selects the single-repeat icon, 0 the in-order icon and 2 the list-loop icon; any
        // other value leaves the icon unchanged.
        if (loopType == 1) {
            loopTypeButton.setImageResource(R.drawable.playing_one_single);
        } else if (loopType == 0) {
            loopTypeButton.setImageResource(R.drawable.playing_list_single);
        } else if (loopType == 2) {
            loopTypeButton.setImageResource(R.drawable.playing_list_loop);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playing_loop_type:
                int lastLoopSet = AudioPlayManager.getInstance().getLoopMode();
                // 0 顺序播放，1 单曲循环，2 列表循环
                Logger.i(TAG, "lastLoopSet = " + lastLoopSet);
                int loopSet;
                // Cycles 0→1→2→0; an unexpected stored value such as 5 falls through to 0.
                if (lastLoopSet == 1) {
                    loopSet = 2;
                } else if (lastLoopSet == 0) {
                    loopSet = 1;
                } else {
                    loopSet = 0;
                }
                Logger.i(TAG, "loopSet = " + loopSet);
                // The new mode is stored in the manager first, then the icon and toast reflect it.
                AudioPlayManager.getInstance().setLoopMode(loopSet);
                updateLoopIcon(loopSet);

                // Stays empty only if loopSet falls outside 0–2, which the cycle above never
                // produces.
                String info = "";
                if (loopSet == 1) {
                    info = "单曲循环";
                } else if (loopSet == 0) {
                    info = "顺序播放";
                } else if (loopSet == 2) {
                    // 列表循环
                    info = "列表循环";
                }
                ToastUtil.showText(info);
                break;
            case R.id.playing_pre:
                AudioPlayManager.getInstance().playPrevious();
                break;
            case R.id.playing_play_pause:
                // If playing, stop. Otherwise try to resume the current audio, and when
                // playCurrent returns false fall back to starting the list item at the current
                // index.
                if (AudioPlayManager.getInstance().isPlaying()) {
                    AudioPlayManager.getInstance().stop();
                } else {
                    boolean success = AudioPlayManager.getInstance().playCurrent();
                    if (!success) {
                        // 播放当前下标对应的列表项
                        AudioPlayManager.getInstance().playCurrentIndex();
                    }
                }
                break;
            case R.id.playing_next:
                AudioPlayManager.getInstance().playNext();
                break;
            case R.id.playing_goto_list:
                // Opens the list screen on top of this one; this screen keeps its listener until
                // it is destroyed.
                startActivity(new Intent(PlayingActivity.this, MyListActivity.class));
                break;
        }
    }


    /**
     * Start, error and complete need no UI here; the play icon follows onPlayingChanged and the
     * bar follows onProgress. The field is set at construction, so it is non-null when onCreate
     * registers it.
     */
    private AudioPlayerCallback playerListener = new AudioPlayerCallback() {
        @Override
        public void onPlayStarted() {

        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onPlayCompleted() {

        }

        @Override
        public void onPlayingChanged(final boolean playing) {
            // Receives the manager's new state and is what drives the play/pause icon; the tap
            // handler above never sets it directly.
            updatePlayPauseIcon(playing);
        }

        @Override
        public void onPrepared(TtsAudioBean audioBean, MediaPlayer mediaPlayer) {
            // A newly prepared track repaints the title and times and resets the bar; the
            // MediaPlayer argument is not used here.
            updateTrackInfo(audioBean);
        }

        @Override
        public void onProgress(final int pos) {
            // pos moves the bar within the maximum set by updateTrackInfo and is formatted for the
            // elapsed label.
            progressBar.setProgress(pos);
            progressText.setText(TimeFormatter.format(pos));
        }
    };



}
