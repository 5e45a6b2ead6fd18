/*
 * Lets the user write or load text, pick a speaker, speed and background music, and insert pause
 * markers, then turns the text into audio and saves it under a title. onCreate binds the views,
 * then initData loads an optional saved record, the speaker, the speed from preferences and the
 * text. Playing either replays the current audio or builds a TtsMixProcessor and submits it to
 * MixTaskManager, with taskListener reporting the stages. The "next" action checks that a coin
 * strategy is loaded and that the user has enough coin, then asks for a title and either saves the
 * existing audio or synthesizes first and saves when the task completes. The last* fields record
 * the speaker, speed and music used for the last synthesis so that unchanged input is not
 * synthesized again.
 */
package com.prirara.voice.box.voice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.activity.RewardVideoActivity;
import com.prirara.voice.box.activity.SelectSpeekerActivity;
import com.prirara.voice.box.activity.SelectTextSampleActivity;
import com.prirara.voice.box.coin.CoinConsumeManager;
import com.prirara.voice.box.view.VoisePlayingIcon;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioManager;
import com.prirara.voice.box.voice.audio.TtsAudioSettingsBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import unnamed.CoinConsumeHelper;
import unnamed.DownloadCallback;
import unnamed.LoadingDialog;
import unnamed.MixTarget;
import unnamed.MixTaskManager;
import unnamed.NetworkChecker;
import unnamed.PermissionRationale;
import unnamed.PlayerManager;
import unnamed.SpeakerSelection;
import unnamed.StringUtils;
import unnamed.TtsManager;
import unnamed.TtsMixProcessor;
import unnamed.TtsStage;
import unnamed.ToastUtil;
import unnamed.Logger;
import unnamed.AudioPlayManager;
import unnamed.StorageUtil;

/**
 * Relies on BaseTtsActivity for currentAudioPath, synthesizing, playingIcon, rightTextView and the
 * playback and progress-dialog helpers used below. It is the click listener for every option view
 * and button bound in bindViews.
 */
public class TtsActivity2 extends BaseTtsActivity implements View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = TtsActivity2.class.getSimpleName();
    /**
     * Filled from resources in initData. The entries and values arrays are read in parallel by
     * index.
     */
    public String[] voicerCloudEntries;    // 发音人名称
    public String[] voicerCloudValues;     //  发音人代码
    /**
     * Filled in initData with the strings "1" to "100".
     */
    public String[] speedValues;   // 语音速度

    public LinearLayout bottomOptionsLayout;   // 播放控件底部布局
    public LinearLayout speedOptionsLayout;    // 语速控件底部布局
    public LinearLayout tingdunOptionsLayout;  // 停顿控件底部布局
    public Button speedConfirmButton, speedCancelButton;   // 语速布局 确定 取消按钮
    public Button tingdunCompleteButton;   // 停顿布局  完成按钮
    public Button insertTingdunButton;     // 插入停顿 按钮
    public LinearLayout textSampleLayout, playLayout, bgMusicLayout, peopleLayout, speedLayout, tingdunLayout; // 样本,暂停/播放,背景音,人物,倍速,停顿
    public SeekBar speedSeekBar, tingdunSeekBar;
    /**
     * Static, so the text carries over between instances of this activity. The TextWatcher in
     * bindViews keeps it equal to the editor after every edit. initData and the 2001 result path
     * write it back into the editor.
     */
    public static String rawText = "";
    /**
     * Current speaker code. Every place that changes it also writes it to TtsManager params and
     * SpeakerSelection.
     */
    public String speakerValue;
    /**
     * Committed speed, as seek bar progress rather than rate. It changes only on speed confirm or
     * in restoreLastSpeed, and it is the value passed to synthesis.
     */
    public int speed;

    /**
     * Set once in onCreate from the clock, so each instance passes its own name to every synthesis
     * it starts.
     */
    public String tempName;

    public TextView speedSeekText;//语速的文字显示
    public TextView tingdunSeekText;//停顿
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public EditText rawTextEdit;
    public LoadingDialog loadingDialog;

    /**
     * Live slider value. It can differ from speed until the speed panel's confirm button copies it
     * over.
     */
    public int speedProgress;//语速
    /**
     * Starting pause progress. tingdunProgressToSeconds maps 25 to 0.5 seconds.
     */
    public int tingdunProgress = 25;//停顿
    /**
     * Set only when the loaded record is a mix.
     */
    public TtsAudioSettingsBean mixSettings;

    // 上一次合成声音的语音以及背景音乐
    public String lastMusicPath = null;
    /**
     * Stays null until the first synthesis, so isSpeakerChanged is true and currentAudioMatches is
     * false until then.
     */
    public String lastSpeaker = null;
    /**
     * Starts at 0 while speed is restored from preferences (default 50), so the first comparison
     * normally reports a change.
     */
    public int lastSpeed = 0;

    public String textSampleTitle;
    public String textSampleDetail;

    /**
     * Built by initCloudSpeakers in female, feature, male order. checkOldVersionSpeaker tests
     * membership against it.
     */
    public ArrayList<String> cloudSpeakers = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_tts2;
    }

    @Override
    public void initViews() {
        // The right-hand text becomes the "next" action, handled in onClick under R.id.right_txt.
        setActionBarTitle("合成配音");
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("下一步");
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "TtsActivity---onCreate---");
        // Runs before any synthesis can start from this screen.
        MyApplication.initTts();
        // Fixed before bindViews and initData, so any later startPlayback finds a name.
        tempName = "temp" + System.currentTimeMillis();
        // Must precede initData, which writes to rawTextEdit and speedSeekBar and reads the label
        // views.
        bindViews();
        initData(getIntent());
        // Stops any audio still playing from another screen before this one takes over.
        AudioPlayManager.getInstance().stop();

        // 提前获取扣费策略
        if (CoinConsumeManager.getInstance().coinConsumeResponse == null) {
            CoinConsumeManager.getInstance().getCoinCostStrategy(this);
        }
        permissionTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A music download may still be running with its dialog shown. Nulling the field here also
        // makes the download callbacks skip their dismiss.
        if (loadingDialog != null) {        // 关闭在线音乐下载的loadingdialog
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The view must be an EditText with a hint. On focus the hint is stashed in the tag and
        // cleared, and on blur it is restored from the tag, so this relies on focus arriving
        // before blur.
        EditText et = (EditText) view;
        if (!b) {
            Logger.verbose(TAG, "onFocusChange  11");
            et.setHint(et.getTag().toString());
        } else {
            Logger.verbose(TAG, "onFocusChange 22");
            et.setTag(et.getHint().toString());
            et.setHint("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TtsActivity2");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TtsActivity2");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes pair with result codes: 1001/10010 music, 1002/10020 speaker, 1003/10030
        // text sample. The 2001 branch accepts any result code as long as data is present.
        if (requestCode == 1001 && resultCode == 10010) {   // 选择背景音乐 回调
            if (null != data) {
                isOnlineMusic = data.getBooleanExtra("isOnlineMusic", false);
                mMusic = data.getStringExtra("music");
                // 在线音乐要先判断本地是否已下载
                if (isOnlineMusic && !isMusicDownloaded(mMusic)) {
                    String musicDownloadUrl = data.getStringExtra("musicDownloadUrl");
                    Logger.debug(TAG, "开始下载音乐...");
                    downloadOnlineMusic(musicDownloadUrl, mMusic);
                } else {
                    showBgMusic();
                }
            }
        } else if (requestCode == 1002 && resultCode == 10020) {    // 选择人物
            if (null != data) {
                speakerValue = data.getStringExtra("cloudVoiceValue");
                Logger.debug(TAG, "onActivityResult---mSelectedSpeekerValue = " + speakerValue);
                // Changing speakerValue makes it differ from lastSpeaker, so the next play
                // synthesizes again instead of replaying.
                TtsManager.getInstance().getParams().setSpeaker(speakerValue);
                SpeakerSelection.getInstance().setSelectedSpeaker(speakerValue);
            }
        } else if (requestCode == 1003 && resultCode == 10030) {    // 选择样本
            if (null != data) {
                textSampleTitle = data.getStringExtra("textSampleTitle");
                textSampleDetail = data.getStringExtra("textSampleDetail");
                Logger.debug(TAG, "onActivityResult---textSampleTitle = " + textSampleTitle + ", textSampleDetail = " + textSampleDetail);
                // setText fires the TextWatcher, so rawText follows the sample.
                rawTextEdit.setText(textSampleDetail);
            }
        } else if (requestCode == 2001 && data != null) {
            // Puts the shared static text back into the editor. An isComplete extra of true then
            // closes this screen.
            setRawText(rawText);
            boolean complete = data.getBooleanExtra("isComplete", false);
            if (complete) {
               finish();
            }
        }
    }

    /**
     * 获取保存的发音人
     */
    public final void loadLastSpeaker() {
        // When initData applied a saved record, its speaker is already in TtsManager params and is
        // read back here.
        speakerValue = TtsManager.getInstance().getParams().getSpeaker();
        SpeakerSelection.getInstance().setSelectedSpeaker(speakerValue);
        Logger.debug(TAG, "setLastSpeaker mSelectedSpeekerValue: " + speakerValue);
        // Must run before checkOldVersionSpeaker, which validates against the list this builds.
        initCloudSpeakers();
        // 老版本逻辑,如果之前保存的音色不在列表中,需要赋一个可用值
        checkOldVersionSpeaker(speakerValue);
    }

    public final void initCloudSpeakers() {
        Logger.info(TAG, "initVoicerCloudValues start");
        // Cleared first so repeated calls do not duplicate entries.
        cloudSpeakers.clear();
        Resources res = MyApplication.globalContext.getResources();
        String[] female = res.getStringArray(R.array.female_voicer_cloud_values);
        String[] feature = res.getStringArray(R.array.feature_voicer_cloud_values);
        String[] male = res.getStringArray(R.array.male_voicer_cloud_values);

        if (female != null && female.length > 0) {
            for (String v : female)
                cloudSpeakers.add(v);
        }

        if (feature != null && feature.length > 0) {
            for (String v : feature)
                cloudSpeakers.add(v);
        }

        if (null != male && male.length > 0) {
            for (String v : male) {
                cloudSpeakers.add(v);
            }
        }
    }

    // if old version has unvalidate speaker, we should replace with an validate
    // speaker name
    public final void checkOldVersionSpeaker(String oldSpeaker) {
        Logger.info(TAG, "checkOldVersionErrSpeaker speaker: " + oldSpeaker);

        // A null speaker, or one found in none of the three arrays, is replaced with "xiaoyan" in
        // speakerValue, TtsManager params and SpeakerSelection. A speaker in the list is left
        // untouched.
        if (oldSpeaker == null || !cloudSpeakers.contains(oldSpeaker)) {
            speakerValue = "xiaoyan";
            Logger.debug(TAG, "checkOldVersionErrSpeaker---mSelectedSpeekerValue = " + speakerValue);
            TtsManager.getInstance().getParams().setSpeaker(speakerValue);
            SpeakerSelection.getInstance().setSelectedSpeaker(speakerValue);
        }
    }

    /**
     * 获取上次配置的语速
     */
    public final void restoreLastSpeed() {
        prefs = getSharedPreferences("com.yangming.speedtts", Context.MODE_PRIVATE);
        // Uses 50 when nothing has been saved yet.
        int lastSpeed = prefs.getInt("tts_speed", 50);
        this.speed = lastSpeed;
        speedProgress = speed;
        // The seek bar listener is already attached, so this also sets speedProgress. Updating the
        // label again below keeps it current even if the progress did not change.
        speedSeekBar.setProgress(lastSpeed);
        updateSpeedLabel(speedProgress);
        Logger.info(TAG, "getLastSpeed lastSpeed--- = " + lastSpeed);
        Logger.info(TAG, "getLastSpeed speedProgress--- = " + speedProgress);
    }

    /**
     * 保存最后一次语速设置
     */
    public final void saveSpeed(int speed) {
        prefs = getSharedPreferences("com.yangming.speedtts", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("tts_speed", speed);
        // commit writes synchronously, so the value is on disk before the speed panel closes.
        prefsEditor.commit();
        Logger.info(TAG, "setLastSpeed lastspeed--- = " + speed);
    }

    /**
     * 初始化数据
     *
     * @param intent
     */
    public final void initData(Intent intent) {
        // 初始化发音人变量
        voicerCloudEntries = getResources().getStringArray(
                R.array.voicer_cloud_entries);
        voicerCloudValues = getResources().getStringArray(
                R.array.voicer_cloud_values);

        // 语速对应的数组 1 - 100
        speedValues = new String[100];
        for (int i = 0; i < speedValues.length; i++) {
            speedValues[i] = String.valueOf(i + 1);
        }
        // The "title" extra names a saved record. Its settings go into TtsManager params before
        // loadLastSpeaker reads the speaker. The slider speed still comes from preferences in
        // restoreLastSpeed, not from the record's speed.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
            TtsAudioBean audioBean = TtsAudioManager.getInstance().getTtsRecord(intent.getStringExtra("title"));
            if (audioBean != null) {
                applyRecordSettings(audioBean);
                // The text is overwritten only when the record exists. Otherwise the static text
                // from an earlier instance stays.
                rawText = audioBean.getRawText();
            }
        }
        // 获取保存的发音人
        loadLastSpeaker();

        // 获取保存的速度
        restoreLastSpeed();

        // 显示文本内容
        setRawText(rawText);

        // Shows any music chosen by applyRecordSettings. With none, it returns at once.
        showBgMusic();
    }

    public final void applyRecordSettings(TtsAudioBean audioBean) {
        if (audioBean == null) {
            return;
        }
        // Setting the record's title here makes showTitleDialog prefill it.
        currentAudioPath = audioBean.getTitle();
        TtsAudioSettingsBean settings = audioBean.getSettings();
        if (settings != null) {
            TtsManager.getInstance().getParams().setSpeaker(settings.getHostId());
            TtsManager.getInstance().getParams().setSpeedValue(settings.getSpeed());

            // 混音作品单独保存其配置
            if (audioBean.isMix()) {
                this.mixSettings = settings;
            }

            String bgMusicPath = settings.getBgMusicPath();
            // Music is restored only when the file still exists. Otherwise mMusic and
            // isOnlineMusic keep their previous values.
            if (!TextUtils.isEmpty(bgMusicPath)) {
                File file = new File(bgMusicPath);
                if (file.exists()) {
                    // Assigns isOnlineMusic from the settings and tests it in one step. Online
                    // music keeps only the file name, which startPlayback resolves against
                    // StorageUtil.getMusicDir(). Local music keeps the full path.
                    if (isOnlineMusic = settings.isOnlineBgMusic()) {
                        mMusic = file.getName();
                        isDownloading = false;
                    } else {
                        mMusic = bgMusicPath;
                    }
                }
            }
        }
    }

    public final void setRawText(String text) {
        try {
            // A null text shows as empty, and the cursor goes to the end of the text.
            rawTextEdit.setText(text == null ? "" : text);
            rawTextEdit.setSelection(rawTextEdit.length(), rawTextEdit.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * speedToRate: 将speedBar的进度转为语速
     *
     * @param speed
     * @return
     */
    public final float speedToRate(int speed) {
        float ret;
        // 0.6-1.4 1.4-0.6 == 0.8 每次增长0.008
        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        // Maps progress p to p*0.008+0.6, rounded to one decimal. The US symbols make the decimal
        // separator a period, which parseFloat needs. "#.0" drops the leading zero, as in ".6",
        // which parseFloat still accepts. Examples: 0 gives 0.6, 25 gives 0.8, 50 gives 1.0 and
        // 100 gives 1.4.
        ret = Float.parseFloat(df.format(speed * 0.007999999f + 0.6f));
        Logger.debug(TAG, "speed = " + ret);
        // Clamps progress outside 0 to 100 into the 0.6 to 1.4 range.
        if (ret < 0.6f)
            ret = 0.6f;
        if (ret > 1.4f)
            ret = 1.4f;
        return ret;
    }

    public int dp2px(Context ctx, float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 23.5dp at density
        // 3 gives 70.5 + 0.5 = 71.
        return (int) (dpVal * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public final void bindViews() {
        // The label views are found before the seek bars so the seek bar listeners have labels to
        // update.
        speedSeekText = (TextView) findViewById(R.id.speed_seek_text);
        tingdunSeekText = (TextView) findViewById(R.id.td_seek_text);
        initSpeedSeekBar();
        initTingdunSeekBar();
        rawTextEdit = (EditText) findViewById(R.id.tts_rawtext);
        playingIcon = (VoisePlayingIcon) findViewById(R.id.play_or_pause_img);
        bottomOptionsLayout = (LinearLayout) findViewById(R.id.bottom_options_layout1);
        speedOptionsLayout = (LinearLayout) findViewById(R.id.bottom_layout_speed);
        tingdunOptionsLayout = (LinearLayout) findViewById(R.id.bottom_layout_tingdun);
        speedConfirmButton = (Button) findViewById(R.id.tts_speed_confirm);
        speedCancelButton = (Button) findViewById(R.id.tts_speed_cancel);
        speedConfirmButton.setOnClickListener(this);
        speedCancelButton.setOnClickListener(this);
        tingdunCompleteButton = (Button) findViewById(R.id.tts_tingdun_complete);
        insertTingdunButton = (Button) findViewById(R.id.insert_tingdun);

        tingdunCompleteButton.setOnClickListener(this);
        insertTingdunButton.setOnClickListener(this);

        textSampleLayout = (LinearLayout) findViewById(R.id.text_sample_layout);
        textSampleLayout.setOnClickListener(this);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        bgMusicLayout = (LinearLayout) findViewById(R.id.bg_music_layout);
        peopleLayout = (LinearLayout) findViewById(R.id.people_layout);
        speedLayout = (LinearLayout) findViewById(R.id.speed_layout);
        tingdunLayout = (LinearLayout) findViewById(R.id.tingdun_layout);

        playLayout.setOnClickListener(this);
        bgMusicLayout.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        tingdunLayout.setOnClickListener(this);

        // Only afterTextChanged acts, copying the full text into the static rawText after both
        // typed and programmatic changes.
        rawTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                rawText = rawTextEdit.getText().toString();
            }
        });
    }

    public final void initSpeedSeekBar() {
        speedSeekBar = (SeekBar) findViewById(R.id.speed_seekbar);
        // Set before the listener is attached, so no label update fires here. restoreLastSpeed
        // later sets the real value.
        speedSeekBar.setProgress(0);
        speedSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Only the live value changes. The speed used for synthesis waits for
                        // confirm.
                        speedProgress = progress;
                        Logger.debug(TAG, "onProgressChanged speedProgress  " + speedProgress);
                        updateSpeedLabel(speedProgress);

                    }
                });
    }

    public final void initTingdunSeekBar() {
        tingdunSeekBar = (SeekBar) findViewById(R.id.tingdun_seekbar);
        // Also set before the listener exists. The label is first drawn when the pause panel
        // opens.
        tingdunSeekBar.setProgress(tingdunProgress);
        tingdunSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        tingdunProgress = progress;
                        Logger.debug(TAG, "tingdun_seekbar onProgressChanged curTingDunPrgress  " + tingdunProgress);
                        updateTingdunLabel(tingdunProgress);
                    }
                });
    }

    /**
     * get Tingdun time by seek bar progress
     *
     * @param tingDunPrgress
     * @return
     */
    public final float tingdunProgressToSeconds(int tingDunPrgress) {
        float tingDunTime;
        // Piecewise mapping: 0–25 gives 0–0.5s, 25–50 gives 0.5–1s, 50–75 gives 1–2s, 75–100 gives
        // 2–3s. Examples: 10 gives 0.2, 40 gives 0.8, 60 gives 1.4 and 90 gives 2.6.
        if (tingDunPrgress <= 25) {
            tingDunTime = tingDunPrgress / 25.0f * 0.5f;
        } else if (tingDunPrgress <= 50) {
            tingDunTime = (tingDunPrgress - 25) / 25.0f * 0.5f + 0.5f;
        } else if (tingDunPrgress <= 75) {
            tingDunTime = (tingDunPrgress - 50) / 25.0f * 1.0f + 1.0f;
        } else {
            tingDunTime = (tingDunPrgress - 75) / 25.0f * 1.0f + 2.0f;
        }
        Logger.debug(TAG, "tingDunTime1 = " + tingDunTime);
        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        // Rounds to one decimal with the period as separator.
        tingDunTime = Float.parseFloat(df.format(tingDunTime));
        Logger.debug(TAG, "tingDunTime = " + tingDunTime);
        // Progress 0 rounds to 0.0, and progress 2 (0.04) rounds to 0, so both are raised to the
        // 0.1 minimum.
        if (tingDunTime < 0.1f) {
            tingDunTime = 0.1f;
        }

        return tingDunTime;
    }

    @Override
    public void togglePlayback() {
        // Three outcomes: stop if playing, replay the current audio if the text and settings are
        // unchanged, otherwise synthesize and then play.
        if (isPlaying()) {
            stopPlayback();
        } else if (currentAudioMatches(rawTextEdit.getText().toString())) {
            Logger.debug(TAG, "内容没变");
            playAudio(TtsManager.getInstance().getCurrentAudio());
        } else {
            startPlayback(true);
        }
    }

    /**
     * True when the current audio was made from this text with the speaker, speed and music now set.
     */
    public final boolean currentAudioMatches(String text) {
        TtsAudioBean audio = TtsManager.getInstance().getCurrentAudio();
        // Every check must pass. Changed music, speaker or speed, missing audio, or text that
        // differs from the audio's raw text all force a new synthesis.
        return !hasSettingsChanged() && !isSpeakerChanged() && !isSpeedChanged()
                && audio != null && text.equals(audio.getRawText());
    }

    public final boolean isSpeakerChanged() {
        return lastSpeaker == null || !lastSpeaker.equals(speakerValue);
    }

    public final boolean isSpeedChanged() {
        return speed != lastSpeed;
    }

    public final boolean hasSettingsChanged() {
        // A null-safe comparison of mMusic with lastMusicPath. It is true when exactly one of them
        // is null or both are set but different, and false when both are null.
        return (lastMusicPath == null && mMusic != null) || (mMusic == null && lastMusicPath != null)
                || (mMusic != null && !mMusic.equals(lastMusicPath));
    }

    /**
     * When true, mMusic holds a file name under StorageUtil.getMusicDir() rather than a path.
     */
    public boolean isOnlineMusic = false;
    public String mMusic = null;
    /**
     * True from the start of downloadOnlineMusic until its callback runs. While it is true,
     * startPlayback does not resolve the online name.
     */
    public boolean isDownloading = false;
    /**
     * Created with the activity on its thread, so posted runnables run there for dialog and view
     * work.
     */
    public Handler handler = new Handler();

    @Override
    public void startPlayback(boolean play) {

        // When NetworkChecker.canSynthesize refuses, the reward-video prompt is shown and nothing
        // is submitted or recorded.
        if (!NetworkChecker.canSynthesize(this)) {
            showRewardVideoDialog();
            return;
        }

        // The synthesis is recorded before the task is built.
        NetworkChecker.recordSynthesis(this);

        String backgroundMusicPath = mMusic;
        // An online name becomes an absolute path only when no download is running and the file
        // exists. Otherwise mMusic is passed as it stands.
        if (isOnlineMusic && !isDownloading && !TextUtils.isEmpty(mMusic)) {
            Logger.debug(TAG, "heCheng---mMusic = " + mMusic);
            File musicFile = new File(StorageUtil.getMusicDir(), mMusic);
            if (musicFile.exists()) {
                backgroundMusicPath = musicFile.getAbsolutePath();
            }
        }
        Logger.debug(TAG, "backgroundPath = " + backgroundMusicPath);

        // Speed is passed as the progress number in string form, for example "50", not as the rate
        // from speedToRate.
        TtsMixProcessor.Builder builder = new TtsMixProcessor.Builder()
                .setSourceInfo(rawTextEdit.getText().toString(), tempName, speakerValue, String.valueOf(speed))
                .setBgMusic(backgroundMusicPath, isOnlineMusic);
        // Releases the previous player before a new task replaces the audio.
        releasePlayer();
        // Every call in this class passes true. With false, only the builder and the snapshot
        // below are saved.
        if (play) {
            // 提交合成任务
            final TtsMixProcessor mixProcessor = builder.build();
            MixTaskManager.getInstance().setCurrentTask(mixProcessor);
            mixProcessor.addListener(taskListener);
            MixTaskManager.getInstance().start();
        }

        // 保存本次任务数据
        MixTaskManager.getInstance().saveBuilder(builder);

        // The snapshot is taken after submission, so currentAudioMatches compares later input
        // against this task's speaker, speed and music.
        lastMusicPath = mMusic;
        lastSpeaker = speakerValue;
        lastSpeed = speed;
    }

    public MixTarget taskListener = new MixTarget() {
        @Override
        public void onProgress(TtsStage from, int progress) {
            onSynthesizeProgress(from, progress);

        }

        @Override
        public void onStateChanged(TtsStage from, TtsStage to) {
            // Stages not listed here are ignored. The dialog shows 0 for text synthesis, 10 for
            // background decode and mix, and 100 at completion.
            switch (to) {
                case TTS_START:
                    showProgressDialog(0, "文本音频合成中");
                    break;
                case BG_MUSIC_DECODE:
                    showProgressDialog(10, "背景音制作中");
                    break;
                case MIX:
                    showProgressDialog(10, "合成音制作中");
                    break;
                case TTS_COMPLETE:
                    // Sends an analytics event with the device identifier and the current title
                    // once text synthesis finishes.
                    Map<String, Object> map = new HashMap<>();
                    map.put("mac", MyApplication.mac);
                    map.put("title", currentAudioPath);
                    MobclickAgent.onEventObject(TtsActivity2.this, "TtsActivity_complete", map);
                    break;
                case COMPLETE:
                    // Cleared before the delayed step, so the finished processor is no longer the
                    // manager's current task.
                    MixTaskManager.getInstance().setCurrentTask(null);
                    showProgressDialog(100, "制作完成");
                    // After 400 ms the dialog closes. If synthesizing was set by the title dialog,
                    // the audio goes to consumeCoinAndSave under currentAudioPath. Otherwise it is
                    // played as a preview. The isFinishing check skips the work once the screen is
                    // closing.
                    playingIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            dismissProgressDialog();
                            if (synthesizing) {
                                consumeCoinAndSave(currentAudioPath);
                                // Cleared after saving so the next title dialog starts empty.
                                currentAudioPath = null;
                            } else {
                                playAudio(TtsManager.getInstance().getCurrentAudio());
                            }
                            // Reset after either branch, so later plays only preview.
                            synthesizing = false;
                        }
                    }, 400);
                    break;
            }
        }

        @Override
        public void onError(TtsStage from, int error) {
            onSynthesizeError(from, error);
        }
    };

    public final void speakText(final String text) {
        // The check takes the text and whether music is set. When coin is short, a toast is shown
        // and no dialog opens.
        if (!CoinConsumeHelper.hasEnoughCoinForContent(text, !TextUtils.isEmpty(mMusic))) {
            ToastUtil.showLong("声贝不足！");
            return;
        }
        // Posting through the handler makes the dialog open on the activity's thread, even when
        // this is reached from the coin callback in requestCoinThenSpeak.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showTitleDialog(text);
            }
        });

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.right_txt:    // 下一步 点击事件,开始合成音频
                String text = rawTextEdit.getText().toString();   // 获取输入的文本内容
                // Empty text stops here before any coin check.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Without a loaded coin strategy, the strategy is fetched first and speakText runs
                // from its callback.
                if (hasCoinStrategy()) {
                    speakText(text);
                } else {
                    requestCoinThenSpeak(text);
                }
                break;

            case R.id.text_sample_layout:   // 获取输入文本样本点击事件
                Logger.debug(TAG, "goto SelectTextSampleActivity");
                Intent intent1 = new Intent(this, SelectTextSampleActivity.class);
                startActivityForResult(intent1, 1003);
                break;

            case R.id.play_layout:  // 播放合成点击事件 暂停/播放
                togglePlayback();
                break;

            case R.id.bg_music_layout:  // 选择背景音乐点击事件
                Logger.info(TAG, "TtsActivity---click background_music_img---start");
                Intent intent2 = new Intent(this, SelectBackgroundMusicActivity.class);
                // The current choice and its online flag are passed so the picker can start from
                // it.
                if(StringUtils.isNotEmpty(mMusic)){
                    intent2.putExtra("music", mMusic);
                    intent2.putExtra("isOnlineMusic", isOnlineMusic);
                }
                startActivityForResult(intent2, 1001);
                break;

            case R.id.people_layout:    // 选择人物点击事件
                Map<String, Object> map = new HashMap<>();
                map.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(this, "TtsActivity_people", map);
                Intent intent3 = new Intent(this, SelectSpeekerActivity.class);
                startActivityForResult(intent3, 1002);
                break;

            case R.id.speed_layout:     // 调整倍速点击事件
                Map<String, Object> map1 = new HashMap<>();
                map1.put("mac", MyApplication.mac);
                MobclickAgent.onEventObject(this, "TtsActivity_speed", map1);
                bottomOptionsLayout.setVisibility(View.GONE);
                speedOptionsLayout.setVisibility(View.VISIBLE);
                // The label is placed 200 ms later, after the newly shown panel has been laid out.
                // updateSpeedLabel positions it from the seek bar's and label's widths.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateSpeedLabel(speedProgress);
                    }
                }, 200);
                break;

            case R.id.tingdun_layout:   // 调整停顿点击事件
                // Same delay as the speed panel, for the pause label's position.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTingdunLabel(tingdunProgress);
                    }
                }, 200);
                tingdunOptionsLayout.setVisibility(View.VISIBLE);
                bottomOptionsLayout.setVisibility(View.GONE);
                break;

            case R.id.tts_speed_confirm:    // 语速调整 确定点击事件
                // Copies the slider value into the committed speed and persists it for the next
                // launch.
                speed = speedProgress;
                saveSpeed(speed);
                Logger.debug(TAG, "showSpeedDailog speed = " + speed);
                Logger.debug(TAG, "showSpeedDailog speedProgress = " + speedProgress);
                bottomOptionsLayout.setVisibility(View.VISIBLE);
                speedOptionsLayout.setVisibility(View.GONE);
                break;

            case R.id.tts_speed_cancel:     // 语速调整 取消点击事件
                // Moves the slider back to the committed speed. The listener also resets
                // speedProgress and the label.
                speedSeekBar.setProgress(speed);
                bottomOptionsLayout.setVisibility(View.VISIBLE);
                speedOptionsLayout.setVisibility(View.GONE);
                break;

            case R.id.tts_tingdun_complete: // 停顿调整 完成点击事件
                // Closes the panel but keeps tingdunProgress for the next insert.
                bottomOptionsLayout.setVisibility(View.VISIBLE);
                tingdunOptionsLayout.setVisibility(View.GONE);
                break;

            case R.id.insert_tingdun:       // 插入停顿点击事件
                float tingDunTime = tingdunProgressToSeconds(tingdunProgress);
                int contentEditIndex = rawTextEdit.getSelectionStart();
                Logger.info(TAG, "tingdun5---contentEditIndex=" + contentEditIndex);
                // Inserts a marker at the cursor. For example, progress 50 gives 1.0 seconds and
                // inserts "[1.0秒]", which is 6 characters.
                rawTextEdit.getText().insert(contentEditIndex, "[" + tingDunTime + "秒" + "]");

                try {
                    rawTextEdit.requestFocus();
                    // Puts the cursor after the marker: insert index plus marker length, 6 in the
                    // example above.
                    rawTextEdit.setSelection(contentEditIndex + ("[" + tingDunTime + "秒" + "]").length());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info(TAG, "insert_tingdun setSelection error:" + e.getMessage());
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open pause or speed panel, checking pause first, before it would leave
        // the screen.
        if (tingdunOptionsLayout != null && tingdunOptionsLayout.getVisibility() == View.VISIBLE) {
            tingdunOptionsLayout.setVisibility(View.GONE);
            bottomOptionsLayout.setVisibility(View.VISIBLE);
        } else if (speedOptionsLayout != null && speedOptionsLayout.getVisibility() == View.VISIBLE) {
            speedOptionsLayout.setVisibility(View.GONE);
            bottomOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> deniedPermissions) {
        // EasyPermissions' settings dialog explains the denied permissions and offers the app's
        // settings page.
        new AppSettingsDialog.Builder(this)
                .setRationale(PermissionRationale.buildRationaleMessage(deniedPermissions))
                .setTitle(R.string.common_permission_title)
                .build()
                .show();
    }

    /**
     * 清除背景音乐
     */
    public final void clearBackgroundMusic() {
        Logger.info(TAG, "clearBgMusic");
        // Only the name and label are cleared. isOnlineMusic keeps its value until the next
        // selection. If the last synthesis used music, the next play synthesizes again.
        mMusic = null;
        TextView bgTV = (TextView) findViewById(R.id.bg_music);
        bgTV.setText("");
        View bgVIew = findViewById(R.id.bg_layout);
        bgVIew.setVisibility(View.GONE);
    }

    /**
     * 背景音乐是否已下载到本地
     *
     * @return
     */
    public final boolean isMusicDownloaded(String music) {
        Logger.debug(TAG, "hasMusicDownloaded----title = " + music);
        // An empty name counts as not downloaded. Otherwise the name is looked up as a file in the
        // music directory.
        if (TextUtils.isEmpty(music)) {
            return false;
        }
        File file = new File(StorageUtil.getMusicDir(), music);
        return file.exists() ? true : false;
    }

    public final boolean hasCoinStrategy() {
        Logger.debug(TAG, "hasGotCoinConsumeStrategy " + CoinConsumeManager.getInstance().coinConsumeResponse);
        return CoinConsumeManager.getInstance().coinConsumeResponse != null;
    }

    public final void requestCoinThenSpeak(final String text) {
        // The callback is registered before the request is sent. Success continues to speakText,
        // and failure shows a network toast.
        CoinConsumeManager.getInstance().setCallback(new CoinConsumeManager.ICoinConsumeGetCallback() {
            @Override
            public void callback(boolean b) {
                if (b) {
                    speakText(text);
                } else {
                    ToastUtil.showShort("网络异常，请重试！");
                }
            }
        });
        CoinConsumeManager.getInstance().getCoinCostStrategy(TtsActivity2.this);
    }

    /**
     * 更新语速进度条上方进度显示
     *
     * @param speed
     */
    public final void updateSpeedLabel(int speed) {
        float curSpeed = speedToRate(speed);
        speedSeekText.setText("" + curSpeed);
        float tvWidth = speedSeekText.getWidth();
        float ret = speedSeekBar.getLeft();
        float thumb = dp2px(this, 23.5f);
        // Centers the label over the thumb: left − labelWidth/2 + thumb + (width − 2·thumb)/max ·
        // progress. Example: left 40, label 40, thumb 47, width 600, max 100, progress 50 gives 40
        // − 20 + 47 + 5.06·50 = 320.
        float res = ret - tvWidth / 2
                + thumb
                + (speedSeekBar.getWidth() - 2 * thumb)
                / Math.abs(speedSeekBar.getMax()) * speed;
        speedSeekText.setX(res);
    }

    /**
     * 更新停顿进度条上方进度显示
     *
     * @param tingDunPrgress 当前进度
     */
    public final void updateTingdunLabel(int tingDunPrgress) {
        float curTingDunPrgress = tingdunProgressToSeconds(tingDunPrgress);
        tingdunSeekText.setText("" + curTingDunPrgress);
        float tvWidth = tingdunSeekText.getWidth();
        float ret = tingdunSeekBar.getLeft();
        float thumb = dp2px(this, 8.5f);
        Logger.debug(TAG, "setTdSeekBarTextLayout thumb: " + thumb + ", left: " + ret + ", seekbarx: " + tingdunSeekBar.getX());
        // Same placement as the speed label, with an 8.5dp thumb offset. Progress is the raw
        // slider value, not the seconds.
        float res = ret - tvWidth / 2
                + thumb
                + (tingdunSeekBar.getWidth() - 2 * thumb)
                / Math.abs(tingdunSeekBar.getMax()) * tingDunPrgress;
        tingdunSeekText.setX(res);

    }

    /**
     * 显示已选择的背景音乐
     */
    public final void showBgMusic() {
        Logger.info(TAG, "showBgMusic");
        // Empty music returns without hiding the music row. Hiding is left to
        // clearBackgroundMusic.
        if (TextUtils.isEmpty(mMusic)) {
            return;
        }
        // Names ending in "wav" have ".wav" replaced by ".mp3", so "rain.wav" becomes "rain.mp3".
        // A name ending in "wav" without the dot stays as it is.
        if (mMusic != null && mMusic.endsWith("wav")) {
            mMusic = mMusic.replace(".wav", ".mp3");
        }
        Logger.info(TAG, "showBgMusic mMusic = " + mMusic);
        TextView bgMusic = (TextView) findViewById(R.id.bg_music);
        // Prefixes the name with an online or local label.
        bgMusic.setText((isOnlineMusic ? "在线音乐: " : "本地音乐: ") + mMusic);
        View bgTipsView = findViewById(R.id.bg_layout);
        bgTipsView.setVisibility(View.VISIBLE);
        View clearView = findViewById(R.id.clear_bg_music);
        // Re-registered on each call. The view keeps only the latest listener.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBackgroundMusic();
            }
        });
    }

    /**
     * 下载在线音乐
     *
     * @param url
     */
    public final void downloadOnlineMusic(String url, String title) {
        Logger.debug(TAG, "downloadMusic---url = " + url + ", title = " + title);
        // Set before the download starts, so startPlayback does not look for the file while it is
        // incomplete.
        isDownloading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the handler, and skipped when the activity is finishing.
                if (!isFinishing()) {
                    loadingDialog = LoadingDialog.create(TtsActivity2.this);
                    loadingDialog.show();
                }
            }
        });
        PlayerManager.getInstance().download(url, title);
        PlayerManager.getInstance().setDownloadCallback(new DownloadCallback() {
            @Override
            public void onDownloadComplete(File file, String url) {
                // Download callbacks are posted to the handler before touching views or dialog
                // state.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showBgMusic();
                        isDownloading = false;
                        Logger.debug(TAG, "在线音乐已下载");
                        ToastUtil.showLong("在线音乐已下载");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onDownloading(final int progress, String url) {
                Logger.info(TAG, "onDownloading---progress=" + progress + ", url = " + url);
            }

            @Override
            public void onDownloadFailed(Exception e, String url) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the selection is dropped, so synthesis goes ahead without
                        // music.
                        clearBackgroundMusic();
                        isDownloading = false;
                        ToastUtil.showLong("下载在线音乐失败");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 输入作品名称的对话框
     */
    public final void showTitleDialog(final String text) {
        // This dialog is shown from a posted runnable, so the screen may already be finishing.
        if (isFinishing()) {
            Logger.warn(TAG, "showTitleDialog activity is not active");
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.voice_title_layout, null, false);

        //Alert对话框
        AlertDialog.Builder diag = new AlertDialog.Builder(this);
        final EditText titleEdit = (EditText) view.findViewById(R.id.tts_title_edit);
        // Prefilled with the loaded or pending title, with the cursor at its end.
        if (!TextUtils.isEmpty(currentAudioPath)) {
            titleEdit.setText(currentAudioPath);
            try {
                titleEdit.setSelection(currentAudioPath.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        diag.setView(view);
        //设置确定，取消按钮
        diag.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.debug(TAG, "titleDialog 确定 ");
                        String title = titleEdit.getText().toString();
                        if (!TextUtils.isEmpty(title)) {

                            // 当前播放文本是否改变
                            if (!currentAudioMatches(text)) {
                                synthesizing = true;
                                currentAudioPath = title;
                                startPlayback(true);
                            } else {
                                consumeCoinAndSave(title);
                            }
                        } else {
                            // An empty title only shows a toast. The dialog closes anyway, so the
                            // user starts again from "next".
                            ToastUtil.showShort("作品名称不能为空");
                        }

                    }

                });
        diag.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.debug(TAG, "titleDialog 取消 ");

            }
        });

        diag.show();
    }

    public final void showRewardVideoDialog() {
        // Shown when NetworkChecker.canSynthesize refuses. Watching starts RewardVideoActivity
        // without a result, so the user has to tap play or "next" again afterwards.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.login_center_icon)
                .setTitle("提示")
                .setMessage("今日合成次数过多，需要观看1次视频广告才能继续合成，是否现在观看？")
                .setPositiveButton("看视频", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(TtsActivity2.this, RewardVideoActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
