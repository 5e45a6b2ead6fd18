/*
 * Lets the user tune a pending text-to-speech mix, audition it, and save it under a title. The mix
 * settings are the voice and background volumes, the voice start delay and the music end delay.
 * onCreate binds the views, fills them from the intent's title and JSON settings, then takes the
 * shared builder from MixTaskManager; without a builder the screen closes. Auditions and saves
 * both go through startPlayback, which copies the controls into the builder with applySettings and
 * starts a new processor whose stage callbacks reach synthesisListener. The synthesizing flag and
 * currentAudioPath, set by the title dialog, decide on completion whether the result is saved or
 * only played.
 */
package com.prirara.voice.box.voice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.R;
import com.prirara.voice.box.voice.audio.TtsAudioSettingsBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import unnamed.CoinConsumeHelper;
import unnamed.Logger;
import unnamed.MixTarget;
import unnamed.MixTaskManager;
import unnamed.TtsManager;
import unnamed.TtsMixProcessor;
import unnamed.TtsStage;
import unnamed.ToastUtil;

public class TtsSettingActivity extends BaseTtsActivity implements View.OnClickListener {

    public SeekBar hostVolumeSeekBar, bgVolumeSeekBar;
    public TextView ttsDelayText, bgMusicDelayText;

    /**
     * Whole-step delays; the plus and minus buttons keep them between 0 and
     * TtsAudioSettingsBean.MAX_DELAY through clampDelay.
     */
    public int ttsStartDelay = TtsAudioSettingsBean.DEFAULT_TTS_START_DELAY, bgMusicEndDelay = TtsAudioSettingsBean.DEFAULT_BG_MUSIC_END_DELAY;
    public String title = "";
    public String content;

    /**
     * Builder for the mix, fetched from MixTaskManager in onCreate; applySettings writes the
     * user's choices into it and each startPlayback builds a fresh processor from it.
     */
    public TtsMixProcessor.Builder audioParam;

    @Override
    public void onAudioSaved() {
        super.onAudioSaved();
        Intent intent = new Intent();
        intent.putExtra("isComplete", true);
        setResult(2001, intent);
    }

    @Override
    public void startPlayback(boolean synthesize) {
        if (audioParam == null)
            return;
        applySettings();
        TtsMixProcessor processor = audioParam.build();
        MixTaskManager.getInstance().setCurrentTask(processor);
        processor.addListener(synthesisListener);
        MixTaskManager.getInstance().start();
    }

    /**
     * Bounds a stepped delay to 0..MAX_DELAY and shows a tip when a bound is hit; e.g. a delay of
     * 0 minus one gives -1, which shows the minimum tip and returns 0.
     */
    public final int clampDelay(int value) {
        if (value < 0) {
            ToastUtil.showTip("延迟已达到最小值");
            return 0;
        }
        if (value > TtsAudioSettingsBean.MAX_DELAY) {
            ToastUtil.showTip("延迟已达到最大值");
            return TtsAudioSettingsBean.MAX_DELAY;
        }
        return value;
    }

    /**
     * Must run after bindViews, since it writes straight into the delay labels and seek bars.
     * Missing or empty extras keep the defaults. A settings string that fails to parse is logged
     * and leaves all four values at their defaults, because the fields are assigned only after
     * parsing succeeds.
     */
    public final void loadIntentParams(Intent intent) {
        float ttsVolume = TtsAudioSettingsBean.DEFAULT_TTS_VOLUME_PERCENT;
        float bgVolume = TtsAudioSettingsBean.DEFAULT_BG_MUSIC_VOLUME_PERCENT;
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
                title = intent.getStringExtra("title");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("settings"))) {
                try {
                    TtsAudioSettingsBean audioSettings = JSON.parseObject(
                            intent.getStringExtra("settings"),
                            TtsAudioSettingsBean.class
                    );
                    ttsStartDelay = audioSettings.getTtsStartDelay();
                    bgMusicEndDelay = audioSettings.getBgMusicEndDelay();
                    ttsVolume = audioSettings.getTtsVolumePercent();
                    bgVolume = audioSettings.getBgMusicVolumePercent();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("TtsSettingActivity", "parse settings error=" + e.getMessage());
                }
            }
        }
        ttsDelayText.setText(ttsStartDelay + "秒");
        bgMusicDelayText.setText(bgMusicEndDelay + "秒");
        // Volumes are fractions and the seek bars percentages, so 0.8 becomes progress 80; the int
        // cast drops any remainder.
        hostVolumeSeekBar.setProgress((int) (ttsVolume * 100));
        bgVolumeSeekBar.setProgress((int) (bgVolume * 100));
    }

    public final void bindViews() {
        hostVolumeSeekBar = findViewById(R.id.host_volume_seekBar);
        bgVolumeSeekBar = findViewById(R.id.bg_volume_seekBar);
        ttsDelayText = findViewById(R.id.tts_delay_txt);
        bgMusicDelayText = findViewById(R.id.bg_music_delay_txt);
        findViewById(R.id.tts_delay_minus).setOnClickListener(this);
        findViewById(R.id.tts_delay_plus).setOnClickListener(this);
        findViewById(R.id.bg_music_delay_minus).setOnClickListener(this);
        findViewById(R.id.bg_music_delay_plus).setOnClickListener(this);
        findViewById(R.id.audition_txt).setOnClickListener(this);
    }

    /**
     * Copies both seek bars and both delays into the builder's settings bean, creating a new bean
     * if the builder has none; progress 80 becomes 80 * 1f / 100 = 0.8.
     */
    public final void applySettings() {
        if (null == audioParam) {
            Logger.debug("TtsSettingActivity", "audition param is null");
            return;
        }
        TtsAudioSettingsBean audioSettings;
        if (audioParam.getAudioSettings() != null) {
            audioSettings = audioParam.getAudioSettings();
        } else {
            Logger.error("TtsSettingActivity", "CurAudioBean setting is null");
            audioSettings = new TtsAudioSettingsBean();
        }
        audioSettings.setTtsVolumePercent(hostVolumeSeekBar.getProgress() * 1f / 100);
        audioSettings.setBgMusicVolumePercent(bgVolumeSeekBar.getProgress() * 1f / 100);
        audioSettings.setTtsStartDelay(ttsStartDelay);
        audioSettings.setBgMusicEndDelay(bgMusicEndDelay);
        audioParam.setAudioSettings(audioSettings);
        // Stops a running audition so what is heard next is rebuilt from the updated settings.
        if (isPlaying())
            stopPlayback();
    }


    /**
     * Maps processor stages to the progress dialog and completion handling; BG_MUSIC_DECODE and
     * MIX both show 10, and stages not listed leave the dialog as it is.
     */
    public MixTarget synthesisListener = new MixTarget() {
        @Override
        public void onStateChanged(TtsStage from, TtsStage to) {
            switch (to) {
                case TTS_START:
                    showProgressDialog(0, "文本音频合成中");
                    break;
                case TTS_COMPLETE:
                    Map<String, Object> map = new HashMap<>();
                    map.put("mac", MyApplication.mac);
                    // During a save run currentAudioPath holds the title typed in the save dialog.
                    map.put("title", currentAudioPath);
                    MobclickAgent.onEventObject(TtsSettingActivity.this, "TtsActivity_complete", map);
                    break;
                case BG_MUSIC_DECODE:
                    showProgressDialog(10, "背景音制作中");
                    break;
                case MIX:
                    showProgressDialog(10, "合成音制作中");
                    break;
                case COMPLETE:
                    // Clears the finished task from the manager before the delayed follow-up runs.
                    MixTaskManager.getInstance().setCurrentTask(null);
                    showProgressDialog(100, "制作完成");
                    // After 400 ms the dialog is dismissed and the result is either saved under
                    // currentAudioPath or played. The isDestroyed check skips all of this if the
                    // screen closed meanwhile. Both fields are then reset, so a later run is
                    // treated as an audition.
                    MyApplication.getGlobalUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            dismissProgressDialog();
                            if (synthesizing) {
                                consumeCoinAndSave(currentAudioPath);
                            } else {
                                playAudio(TtsManager.getInstance().getCurrentAudio());
                            }
                            synthesizing = false;
                            currentAudioPath = null;
                        }
                    }, 400);
                    break;
            }
        }

        @Override
        public void onError(TtsStage stage, int error) {
            onSynthesizeError(stage, error);
        }

        @Override
        public void onProgress(TtsStage stage, int status) {
            onSynthesizeProgress(stage, status);
        }
    };

    /**
     * Asks for the work's title, prefilled from the intent title with the cursor at its end. On
     * confirm an empty title only shows a toast. Otherwise audio already held by TtsManager is
     * saved at once. With no audio, the title is kept in currentAudioPath, synthesizing is set and
     * a mix run starts whose COMPLETE stage does the save.
     */
    public final void showTitleDialog() {
        View view = getLayoutInflater().inflate(R.layout.voice_title_layout, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText titleEdit = view.findViewById(R.id.tts_title_edit);
        if (title != null) {
            titleEdit.setText(title);
            titleEdit.setSelection(title.length());
        }
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.debug("TtsSettingActivity", "titleDialog 确定 ");
                String outFilePath = titleEdit.getText().toString();
                if (TextUtils.isEmpty(outFilePath)) {
                    ToastUtil.show("作品名称不能为空");
                } else {
                    if (null != TtsManager.getInstance().getCurrentAudio()) {
                        consumeCoinAndSave(outFilePath);
                    } else {
                        synthesizing = true;
                        currentAudioPath = outFilePath;
                        startPlayback(true);
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.debug("TtsSettingActivity", "titleDialog 取消 ");
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tts_delay_minus:
                // Each delay button steps by one, clamps, and redraws the label with the clamped
                // value, so presses at a bound keep showing the bound.
                ttsStartDelay = clampDelay(ttsStartDelay - 1);
                ttsDelayText.setText(ttsStartDelay + "秒");
                break;
            case R.id.tts_delay_plus:
                ttsStartDelay = clampDelay(ttsStartDelay + 1);
                ttsDelayText.setText(ttsStartDelay + "秒");
                break;
            case R.id.bg_music_delay_minus:
                bgMusicEndDelay = clampDelay(bgMusicEndDelay - 1);
                bgMusicDelayText.setText(bgMusicEndDelay + "秒");
                break;
            case R.id.bg_music_delay_plus:
                bgMusicEndDelay = clampDelay(bgMusicEndDelay + 1);
                bgMusicDelayText.setText(bgMusicEndDelay + "秒");
                break;
            case R.id.audition_txt:
                togglePlayback();
                break;
            case R.id.right_txt:
                // Saving first checks the coin balance for the content, counting background music
                // when the builder has a music path; only then is the title dialog shown.
                boolean isEnough = CoinConsumeHelper.hasEnoughCoinForContent(content, !TextUtils.isEmpty(audioParam.getBgMusicPath()));
                if (isEnough) {
                    showTitleDialog();
                } else {
                    ToastUtil.showTip("声贝不足！合成超过20个字或者添加背景音乐各需要消费10个声贝！");
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tts_setting;
    }

    @Override
    public void initViews() {
        setActionBarTitle("合成配音设置");
        // The action bar's right text becomes the save button, and its clicks go to onClick.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("保存");
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are bound and filled before the builder is looked up; when no builder exists the
        // screen finishes with a tip and content stays null.
        super.onCreate(savedInstanceState);
        bindViews();
        loadIntentParams(getIntent());
        audioParam = MixTaskManager.getInstance().getParamBuilder();
        if (audioParam == null) {
            finish();
            ToastUtil.showTip("合成参数异常！");
            return;
        }
        content = audioParam.getContent();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
