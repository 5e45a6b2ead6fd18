/*
 * Lets the user preview voices: three tabs list featured, male and female speakers, and picking
 * one calls startSpeaking. If AudioFileUtil already has a sample file for that voice, it plays at
 * once. Otherwise TtsManager synthesizes the welcome text into a temp file under a loading dialog.
 * When synthesis completes, mixAndPlay saves the result as that voice's sample and plays it. The
 * public speaking and currentVoice fields change only through updateSelection, which refreshes all
 * three tabs. Each playback first requests audio focus, and losing focus pauses the player.
 */
package com.prirara.voice.box.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.entity.Speaker;
import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.io.File;
import java.util.ArrayList;

import unnamed.AudioFileUtil;
import unnamed.AudioPlayerCallback;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MediaPlayerWrapper;
import unnamed.SelectSpeakerFragment;
import unnamed.SpeakerListProvider;
import unnamed.StorageUtil;
import unnamed.TabPagerAdapter;
import unnamed.ToastUtil;
import unnamed.TtsManager;

/**
 * 选择主播与试听界面
 */
public class SelectSpeekerActivity extends BaseActivity {

    private static final String TAG = SelectSpeekerActivity.class.getSimpleName();

    /**
     * Created lazily in playAudio and reused after that; startSpeaking releases it before each new
     * preview, and onDestroy releases it and sets it to null.
     */
    private MediaPlayerWrapper audioPlayer;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ArrayList<Fragment> fragments = null;
    private ArrayList<String> titles = null;

    /**
     * Kept as fields so that updateSelection can refresh every tab after the selection changes.
     */
    private SelectSpeakerFragment featureFragment;
    private SelectSpeakerFragment maleFragment;
    private SelectSpeakerFragment femaleFragment;

    /**
     * Created when the activity is constructed, so the delayed runnables in mixAndPlay run on that
     * thread's looper.
     */
    private Handler handler = new Handler();

    private SharedPreferences preferences;

    /**
     * Set to "temp" plus the current milliseconds on each startSpeaking; onCompleted turns it back
     * into the synthesized file's path through TtsManager.
     */
    private String tempFileName;
    private String welcomeText = "欢迎使用配音盒子，我们将为您提供专业的语音合成音频。";

    /**
     * Both fields change only in updateSelection; currentVoice is null whenever nothing is
     * selected.
     */
    public boolean speaking = false;
    public String currentVoice = null;
    private AudioManager audioManager;
    private LoadingDialog loadingDialog;
    /**
     * Set only on the synthesis branch of startSpeaking; it is the key under which the finished
     * audio is saved as a sample.
     */
    private String synthesisVoice;

    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Logger.verbose(TAG, "onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {
            Logger.verbose(TAG, "onSpeakPaused");
            // A paused synthesis clears the selection in every tab.
            updateSelection(false,null);
        }

        @Override
        public void onSpeakResumed() {
            Logger.verbose(TAG, "onSpeakResumed");
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
            Logger.debug(TAG, "onBufferProgress " + i + "," + i1 + "," + i2 + "," + s);
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            Logger.verbose(TAG, "onCompleted");
            // An error only raises a toast; mixAndPlay still runs and reports failure itself if no
            // current audio exists.
            if (speechError != null) {
                Toast.makeText(SelectSpeekerActivity.this, speechError.getErrorDescription(), Toast.LENGTH_LONG).show();
            }

            String path = TtsManager.getInstance().getTempAudioPath(tempFileName);
            mixAndPlay(path);
        }

        @Override
        public void onEvent(int eventType, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Updates the audio duration, waits 200 ms, then dismisses the loading dialog and plays the
     * current audio on the handler's thread.
     */
    private void mixAndPlay(String path) {
        TtsManager.getInstance().updateAudioDuration();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returns early so a late callback cannot touch the dialog or player after the
                // activity is gone.
                if (isDestroyed()) {
                    return;
                }
                dismissLoading();
                if (TtsManager.getInstance().getCurrentAudio() != null) {
                    // Saves the synthesized file as the sample for the synthesized voice. The next
                    // startSpeaking for that voice finds it through getSampleFile and plays it
                    // without synthesizing again.
                    AudioFileUtil.saveSample(
                            TtsManager.getInstance().getCurrentAudio().getPath(),
                            synthesisVoice);
                    playAudio(TtsManager.getInstance().getCurrentAudio());
                } else {
                    Logger.info(TAG,
                            "doMixOver--error---TtsManager.getInstance().getCurAudioBean() == null");
                    ToastUtil.showMessage("处理失败，请重试！");
                }
            }
        }, 200);
    }

    /**
     * Nulls the field after dismissing, so the next showLoading builds a fresh dialog.
     */
    private void dismissLoading(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_speeker2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewPager();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops synthesis and clears the shared current audio first, so a pending mixAndPlay finds
        // no audio, or returns early once isDestroyed is true.
        TtsManager.getInstance().stopPlayback();
        TtsManager.getInstance().clearCurrentAudio();
        dismissLoading();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        if(audioPlayer != null){
            audioPlayer.release();
            audioPlayer.setCallback(null);
            audioPlayer = null;
        }
    }

    @Override
    public void initViews() {
        setActionBarTitle("选择主播");
    }

    /**
     * The fragments and titles lists are parallel: tab index 0 is featured, 1 male and 2 female,
     * and both lists must keep that order.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);

        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        featureFragment = new SelectSpeakerFragment();
        featureFragment.setSpeakers("特色", SpeakerListProvider.getSpeakers("feature"));
        maleFragment = new SelectSpeakerFragment();
        maleFragment.setSpeakers("男声", SpeakerListProvider.getSpeakers("male"));
        femaleFragment = new SelectSpeakerFragment();
        femaleFragment.setSpeakers("女声", SpeakerListProvider.getSpeakers("female"));

        fragments.add(featureFragment);
        fragments.add(maleFragment);
        fragments.add(femaleFragment);

        titles.add("特色");
        titles.add("男声");
        titles.add("女声");

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),this,fragments,titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    public static String getTag() {
        return TAG;
    }


    public void startSpeaking(Speaker speaker) {
        String appSpeaker = TtsManager.getInstance().getParams().getSpeaker();
        tempFileName = "temp" + System.currentTimeMillis();
        long availableSize = StorageUtil.getAvailableSize();

        // The refusal message reads the value as megabytes; a result of 49 returns before any
        // playback or synthesis.
        if (availableSize < 50) {
            Logger.info(TAG, "availableSize=" + availableSize);
            Toast.makeText(this, "剩余空间不足50M，请先清理存储空间！", Toast.LENGTH_LONG).show();
            return;
        }
        // Only releases the wrapper without setting it to null, so playAudio keeps using the same
        // instance.
        if (audioPlayer != null) {
            audioPlayer.release();
        }

        final String voiceName = speaker.cloudVoiceValue;

        // Marks the voice as speaking before either branch starts, so the tabs show the selection
        // during synthesis too.
        updateSelection(true, voiceName);
        File audioFile = AudioFileUtil.getSampleFile(voiceName);
        if(audioFile != null){
            TtsAudioBean ttsPlayBean = new TtsAudioBean(audioFile.getAbsolutePath(), voiceName, welcomeText, false);
            playAudio(ttsPlayBean);
        }else{
            // Speed comes from private preferences and defaults to 50 when nothing was ever saved.
            preferences = getSharedPreferences("com.example.speedtts", Context.MODE_PRIVATE);
            int apSpeed = preferences.getInt("tts_speed", 50);

            TtsManager.getInstance().stopPlayback();
            // The speaker is changed only for this call: the line after startSpeaking restores the
            // app-wide speaker read at the start of the method.
            TtsManager.getInstance().getParams().setSpeakerTemporarily(voiceName).setSpeedValue(String.valueOf(apSpeed));
            synthesisVoice = voiceName;
            Logger.info(TAG, "setSpeed = " + apSpeed);
            TtsManager.getInstance().startSpeaking(tempFileName, welcomeText, synthesizerListener,false);
            showLoading();
            TtsManager.getInstance().getParams().setSpeaker(appSpeaker);
        }
    }

    /**
     * Returns without playing when audio is null or audio focus is denied; the latter shows a
     * toast.
     */
    public void playAudio(TtsAudioBean audio) {
        if (audio == null) {
            Logger.info(TAG, "play: audio is null");
            return;
        }
        boolean result = requestAudioFocus();
        if (!result) {
            ToastUtil.showMessage("申请音频焦点失败，播放失败");
            return;
        }

        if(audioPlayer == null){
            audioPlayer = new MediaPlayerWrapper();
        }
        // The callback is replaced on every call. onPrepared starts playback, completion and
        // errors clear the selection, and a change in playing state keeps the current voice.
        audioPlayer.setCallback(new AudioPlayerCallback() {
            @Override
            public void onPlayCompleted() {
                updateSelection(false,null);
            }

            @Override
            public void onPlayError() {
                updateSelection(false,null);
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                updateSelection(playing, currentVoice);
            }

            @Override
            public void onPrepared(TtsAudioBean ttsAudioBean, MediaPlayer mediaPlayer) {
                if(mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }

            @Override
            public void onPlayStarted() {
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        audioPlayer.playAudio(audio, false);


    }

    /**
     * Writes the shared state and then refreshes all three fragments.
     */
    private void updateSelection(boolean speaking, String voiceName) {
        this.speaking = speaking;
        this.currentVoice = voiceName;

        featureFragment.refresh();
        maleFragment.refresh();
        femaleFragment.refresh();
    }

    /**
     * Gets the AudioManager from the application context once, then asks for full music-stream
     * focus; only AUDIOFOCUS_REQUEST_GRANTED counts as success.
     */
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) MyApplication.globalContext
                    .getSystemService(Context.AUDIO_SERVICE);
        }

        int i = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (i == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;

        }


        return false;
    }

    /**
     * Transient and permanent loss both pause the player; any other focus change is only logged,
     * and nothing here resumes playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug(TAG, "onAudioFocusChange " + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
            }
        }
    };

    /**
     * Reuses an existing dialog if one is open; otherwise builds one for this activity.
     */
    private void showLoading() {
        if(loadingDialog == null) {
            loadingDialog = LoadingDialog.build(this);
        }
        loadingDialog.show();
    }
}
