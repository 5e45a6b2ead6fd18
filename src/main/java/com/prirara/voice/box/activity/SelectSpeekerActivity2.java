/*
 * Lets the user pick a cloud voice from three tabbed lists and previews it by playing a fixed
 * welcome sentence in that voice. Picking a speaker calls synthesize, which checks free storage,
 * stops any preview and marks the choice through setSelection so all three lists refresh. It then
 * plays a cached file for that voice or has SynthesizerManager render the sentence to a temporary
 * wav file. When synthesis completes, synthListener wraps that file in a TtsAudioBean and hands it
 * to playAudio, which takes audio focus and clears the selection once playback stops. onDestroy
 * cancels pending work and releases the synthesizer, player and focus.
 */
package com.prirara.voice.box.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.prirara.voice.box.BaseActivity;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.log.Logger;
import com.prirara.voice.box.StorageUtil;
import com.prirara.voice.box.ToastUtil;
import com.prirara.voice.box.entity.Speeker;
import com.prirara.voice.box.fragment.SelectSpeekerFragment;
import com.prirara.voice.box.view.LoadingDialog;
import com.prirara.voice.box.voice.cache.AudioCache;
import com.prirara.voice.box.voice.synth.SynthesizerManager;
import com.prirara.voice.box.voice.player.AudioPlayer;
import com.prirara.voice.box.voice.background_music.FragmentTabAdapter;
import com.prirara.voice.box.voice.audio.TtsAudioBean;

import java.io.File;
import java.util.ArrayList;

public class SelectSpeekerActivity2 extends BaseActivity {


    /**
     * Tab pages and their titles, filled in matching order by initViews and handed together to
     * FragmentTabAdapter.
     */
    ArrayList fragments=null;
    ArrayList titles=null;
    /**
     * The three tab fragments; setSelection refreshes all of them, so initViews must have created
     * them before any selection or playback stop.
     */
    SelectSpeekerFragment proFragment,maleFragment,femaleFragment;


    private Handler handler = new Handler();

    /**
     * Fixed sample sentence that every preview either synthesizes or plays from cache.
     */
    String welcomeText = "欢迎使用配音盒子，我们将为您提供专业的语音合成音频。";

    private SharedPreferences prefs;

    static final String TAG = "SelectSpeekerActivity2";

    /**
     * Set true by synthesize when a voice is chosen and false when playback stops; currentVoice
     * holds that voice, or null after stopping.
     */
    public boolean playing = false;


    public String currentVoice = null;

    AudioPlayer audioPlayer;
    /**
     * Base name of the wav file for the current synthesis, made unique per call from the clock;
     * onCompleted looks for getFilesDir()/tempName.wav.
     */
    String tempName;


    private AudioManager audioManager;
    /**
     * Only onCompleted acts; the other callbacks are left empty.
     */
    private SynthesizerListener synthListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // The loading dialog is closed on both outcomes; on error only a log line is written
            // and nothing plays.
            dismissLoading();
            if (speechError != null) {
                Logger.d(TAG, "「onCompleted」" + speechError.getPlainDescription(true));
                return;
            }
            Logger.d(TAG, "「play」合成完毕，开始播放");
            // 合成成功
            File result = new File(getFilesDir(), tempName + ".wav");

            // The bean is tagged with currentVoice, which setSelection set before synthesis began.
            TtsAudioBean audioBean = new TtsAudioBean(result.getAbsolutePath(), currentVoice, welcomeText, false);
            // 播放录音
            playAudio(audioBean);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Creates the AudioManager lazily from the application context and asks for lasting
     * music-stream focus; returns true only when the request is granted.
     */
    private boolean requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) MyApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        }
        int result = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Focus changes are only logged, so losing focus does not pause or stop the player.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.d(TAG, "音频焦点发生变化 focusChange=" + focusChange);
        }
    };

    public void playAudio(TtsAudioBean audio) {
        if (audio == null) {
            Logger.d(TAG, "play: audio is null");
            return;
        }

        // Without focus the preview is dropped with a toast, and the selection set in synthesize
        // stays in place.
        if (!requestAudioFocus()) {
            ToastUtil.show("申请音频焦点失败，播放失败");
            return;
        }

        // One player is reused across previews; its listener is replaced on every call.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        audioPlayer.setPlayListener(new AudioPlayer.PlayListener() {
            @Override
            public void start() {

            }

            @Override
            public void stop(String msg) {
                // When playback ends, the selection is cleared so no list item shows as active,
                // and the focus taken in requestAudioFocus is released.
                setSelection(false, null);
                dismissLoading();
                audioManager.abandonAudioFocus(focusListener);
            }

            @Override
            public void progress(int seconds, TtsAudioBean audio) {

            }

        });
        audioPlayer.play(audio, false);
    }

    /**
     * Cancels any running synthesis, then starts a new one with the current tempName 200 ms later
     * on the main handler; onDestroy removes that pending callback.
     */
    private void resetSynthesis(String content) {
        // 避免在合成的时候再次出现多次合成的问题
        SynthesizerManager.getInstance().cancelSynthesis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 重新合成
                SynthesizerManager.getInstance().synthesize(tempName, welcomeText, synthListener, false);
            }
        }, 200L);
    }

    public void synthesize(Speeker curSpeaker) {
        // The previous voice name on the shared params is kept so it can be put back after this
        // preview's synthesis is started.
        String oldVoice = SynthesizerManager.getInstance().getParams().getVoiceName();
        tempName = "temp" + System.currentTimeMillis();
        long availableSize = StorageUtil.getAvailableSizeMb();
        // Below 50 MB free, for example 49, the method returns before stopping playback or
        // changing the selection.
        if (availableSize < 50) {
            Logger.d(TAG, "availableSize=" + availableSize);
            Toast.makeText(SelectSpeekerActivity2.this, "剩余空间不足50M，请先清理存储空间！", Toast.LENGTH_LONG).show();
            return;
        }
        // 停止播放录音
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // 设置语音名称，开始合成
        String oldVoicer = curSpeaker.cloudVoiceValue;
        // 保存当前音色
        setSelection(true, oldVoicer);

        // A non-null cached file for this voice is played directly, with no synthesis and no
        // loading dialog.
        File file = AudioCache.getCachedFile(oldVoicer);
        if(file!=null){ //有缓存的的语音，直接播放
            TtsAudioBean ttsAudioBean = new TtsAudioBean(file.getAbsolutePath(), oldVoicer, welcomeText, false);
            playAudio(ttsAudioBean);
        }else {

            prefs = getSharedPreferences("com.example.speedtts", Context.MODE_PRIVATE);
            // Speed is read from its own preferences file, defaulting to 50 when unset, and is
            // stored on the params as a string.
            int speed = prefs.getInt("tts_speed", 50);
            SynthesizerManager.getInstance().stopSpeaking();

            SynthesizerManager.SynthesisParams params = SynthesizerManager.getInstance().getParams();
            params.setVoiceName(oldVoicer);
            params.setSpeed(String.valueOf(speed));

            Logger.d(TAG, "setSpeed = " + speed);
            // Synthesis starts before the loading dialog is shown; onCompleted or the player's
            // stop callback dismisses it.
            SynthesizerManager.getInstance().synthesize(tempName, welcomeText, synthListener, false);
            showLoading();
            // The shared params get the old voice name back once synthesis has been started.
            SynthesizerManager.getInstance().getParams().restoreVoiceName(oldVoice);
        }
    }
    /**
     * Updates the shared preview state and then refreshes every tab so its list reflects it.
     */
    private void setSelection(boolean play, String voice) {
        this.playing = play;
        this.currentVoice = voice;
        proFragment.refreshList();
        maleFragment.refreshList();
        femaleFragment.refreshList();
    }

    private LoadingDialog loadingDialog;
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.show();
    }

    /**
     * Clearing the reference means the next showLoading creates a fresh dialog.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       initViews();
    }

    /**
     * Each fragment gets a tab title plus the entries and values arrays for its voice group;
     * fragments and titles are added in the same order so tab i shows titles[i].
     */
    public void initViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout =findViewById(R.id.tablayout);

        fragments = new ArrayList();
        titles=new ArrayList();
        String[] stringArray = getResources().getStringArray(R.array.pro_voicer_cloud_entries);
        String[] stringArray2 = getResources().getStringArray(R.array.pro_voicer_cloud_values);
        proFragment = new SelectSpeekerFragment();
        proFragment.setData("专业",stringArray,stringArray2);

        String[] stringArray3 = getResources().getStringArray(R.array.male_voicer_cloud_entries);
        String[] stringArray4 = getResources().getStringArray(R.array.male_voicer_cloud_values);
        maleFragment = new SelectSpeekerFragment();
        maleFragment.setData("男声",stringArray3,stringArray4);

        String[] stringArray5 = getResources().getStringArray(R.array.female_voicer_cloud_entries);
        String[] stringArray6 = getResources().getStringArray(R.array.female_voicer_cloud_values);
        femaleFragment = new SelectSpeekerFragment();
        femaleFragment.setData("女声",stringArray5,stringArray6);


        fragments.add(proFragment);
        fragments.add(maleFragment);
        fragments.add(femaleFragment);

        titles.add("专业");
        titles.add("男声");
        titles.add("女声");


        viewPager.setAdapter(new FragmentTabAdapter(this.getSupportFragmentManager(),this,fragments,titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_speeker2;
    }

    @Override
    protected void initTitle() {
        setTitleText((CharSequence) "选择主播");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler callbacks are removed first so a delayed resetSynthesis cannot start
        // synthesis after the synthesizer is released.
        handler.removeCallbacksAndMessages(null);
        SynthesizerManager.getInstance().cancelSynthesis();
        dismissLoading();
        SynthesizerManager.getInstance().stopSpeaking();
        SynthesizerManager.getInstance().release();
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
            // The listener is detached so a later stop callback cannot call setSelection or
            // abandon focus on a destroyed activity.
            this.audioPlayer.setPlayListener(null);
            this.audioPlayer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
