/*
 * Singleton that drives a cloud speech synthesizer to turn text into WAV files. initSynthesizer
 * must run first, because it creates the synthesizer and the TtsParams holder that later calls
 * read; the methods that check synthesizer return early without it. A speaking request configures
 * the engine from the current parameters and records the target as the current audio. It then
 * rewrites bracketed pause tags into the form the speaker's pause type expects and synthesizes to
 * a temporary path. TtsParams keeps speaker, speed, volume and pitch, and persists the speaker and
 * speed in shared preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.prirara.voice.box.MyApplication;
import com.prirara.voice.box.voice.audio.TtsAudioBean;
import com.prirara.voice.box.voice.audio.TtsAudioSettingsBean;

import java.io.File;

public class TtsManager {

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        public static TtsManager INSTANCE = new TtsManager();
    }

    /**
     * Null until initSynthesizer runs; the speaking, configuring and stopping methods check it
     * before use.
     */
    public SpeechSynthesizer synthesizer;
    public TtsParams params;
    /**
     * Describes the file the most recent request targets; updateAudioDuration clears it when that
     * file is missing.
     */
    public TtsAudioBean currentAudio;

    public TtsManager() {
    }

    public static TtsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearCurrentAudio() {
        this.currentAudio = null;
    }

    public TtsAudioBean getCurrentAudio() {
        return currentAudio;
    }

    /**
     * Kept and temporary files share the audio id as their base name, so the id abc gives abc.wav
     * in each directory.
     */
    public String getAudioPath(String audioId) {
        return StorageUtil.getAudioDir() + File.separator + audioId + ".wav";
    }

    public String getTempAudioPath(String audioId) {
        return StorageUtil.getTempAudioDir() + File.separator + audioId + ".wav";
    }

    public TtsParams getParams() {
        return params;
    }

    public void initSynthesizer() {
        // Repeated calls return here, so the synthesizer and params are created once and the
        // preferences are not reloaded.
        if (synthesizer != null) {
            return;
        }

        synthesizer = SpeechSynthesizer.createSynthesizer(MyApplication.globalContext, new InitListener() {
            @Override
            public void onInit(int code) {
                Logger.info("TtsManager", "InitListener init() code = " + code);
                // A nonzero init code is treated as failure and shown as a short toast; the
                // synthesizer reference is still kept.
                if (code != 0) {
                    Toast.makeText(MyApplication.globalContext, "tts初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Building params reads the stored values from shared preferences.
        params = new TtsParams(synthesizer);
    }

    public void updateAudioDuration() {
        if (currentAudio == null || TextUtils.isEmpty(currentAudio.getPath())) {
            return;
        }
        File file = new File(currentAudio.getPath());
        // A missing file drops the current audio record rather than leaving it pointing at
        // nothing.
        if (!file.exists()) {
            currentAudio = null;
            return;
        }
        // Duration in seconds is the file size divided by 32000, so a 64000-byte file gives 2.0.
        float duration = file.length() * 1.0F / 32000.0F;
        currentAudio.setDuring(duration);

        Logger.info("TtsManager", "bean=" + currentAudio);
    }

    /**
     * 使用SSML替换停顿标签
     */
    public final String replacePauseTagsWithSsml(String content) {
        Logger.debug("TtsManager", "replaceContentTingDun---111content=" + content);
        Logger.debug("TtsManager", "replaceContentTingDun---speaker=" + params.getSpeaker());
        String finalcontent;
        // These four speakers get SSML break elements; every other speaker goes through the
        // bracketed p-tag conversion.
        if ("xiaoyu".equals(params.getSpeaker()) || "xiaoyan".equals(params.getSpeaker()) || "xiaoqi".equals(params.getSpeaker()) || "xiaomei".equals(params.getSpeaker())) {
            //如果停顿元素在第一个，进行提取
            if (content.contains("[") && content.contains("秒]")) {
                int firstEndIndex = content.indexOf("秒]");
                int firstStartIndex = content.lastIndexOf("[", firstEndIndex);
                Logger.debug("TtsManager", "replaceContentTingDun--222firstStartIndex=" + firstStartIndex + ", firstEndIndex=" + firstEndIndex);
                // Only the first "秒]" and the nearest "[" before it are checked. The number between
                // them can be at most 3 characters. In "[1.5秒]" the indexes are 0 and 4.
                if (firstStartIndex >= 0 && firstStartIndex < firstEndIndex && firstStartIndex + 4 >= firstEndIndex) {
                    //获取秒数字符串
                    String newTingdun = content.substring(firstStartIndex + 1, firstEndIndex);
                    try {
                        float s = Float.parseFloat(newTingdun);
                        // The cast truncates toward zero. replace swaps every identical tag at
                        // once, so "[1.5秒]" appearing twice becomes two <break time="1500ms"/>
                        // elements in one step.
                        int ms = (int) (s * 1000);
                        //替换为break停顿元素
                        finalcontent = content.replace("[" + newTingdun + "秒]", "<break time=\"" + ms + "ms\"/>");
                        // Each step removes at least the tag it parsed, so the recursion ends once
                        // no convertible tag remains.
                        return replacePauseTagsWithSsml(finalcontent);//递归
                    } catch (NumberFormatException e) {
                        // A non-numeric first tag is kept as text, and conversion goes on after it.
                        e.printStackTrace();
                        // Only the text after the bad tag is searched again, so the same tag
                        // cannot be parsed twice.
                        return content.substring(0, firstEndIndex + 2) + replacePauseTagsWithSsml(content.substring(firstEndIndex + 2));
                    }
                }
            }
            // Reached when there is no tag or the first "秒]" has no "[" within four characters
            // before it; that tag and any later ones are left unchanged.
            finalcontent = content;
            Logger.debug("TtsManager", "replaceContentTingDun--333return content=" + content);
        } else {
            // 其他发音人使用[pxxx]停顿
            finalcontent = replacePauseTagsWithPTags(content);
        }
        return finalcontent;
    }

    /**
     * 将[1.0秒]格式替换为[p1000]格式 (毫秒单位)
     * 例如: [p1000] 表示停顿1秒
     */
    public final String replacePauseTagsWithPTags(String content) {
        // Converts "[1.5秒]" to "[p1500]" under the same first-tag and three-character rule. The
        // "[" is searched backward from the first "秒]", so an already converted [pN] tag does not
        // hide a later tag.
        Logger.debug("TtsManager", "replaceContentTingDunByTag---111content=" + content);
        //如果停顿元素在第一个，进行提取
        if (content.contains("[") && content.contains("秒]")) {
            int firstEndIndex = content.indexOf("秒]");
            int firstStartIndex = content.lastIndexOf("[", firstEndIndex);
            Logger.debug("TtsManager", "replaceContentTingDunByTag--222firstStartIndex=" + firstStartIndex + ", firstEndIndex=" + firstEndIndex);
            if (firstStartIndex >= 0 && firstStartIndex < firstEndIndex && firstStartIndex + 4 >= firstEndIndex) {
                //获取秒数字符串，例如 "1.5"
                String newTingdun = content.substring(firstStartIndex + 1, firstEndIndex);
                try {
                    float s = Float.parseFloat(newTingdun);
                    // For example, "wait[2秒]go" becomes "wait[p2000]go". A tag that fails to parse
                    // takes the same fallback as the SSML path.
                    int ms = (int) (s * 1000);
                    //替换成[pxxxx]格式
                    String finalcontent = content.replace("[" + newTingdun + "秒]", "[p" + ms + "]");
                    Logger.debug("TtsManager", "replaceContentTingDunByTag--333content=" + finalcontent);
                    //递归处理后续的停顿标签
                    return replacePauseTagsWithPTags(finalcontent);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return content.substring(0, firstEndIndex + 2) + replacePauseTagsWithPTags(content.substring(firstEndIndex + 2));
                }
            }
        }
        Logger.debug("TtsManager", "replaceContentTingDunByTag--444return content=" + content);
        return content;
    }

    public final TtsAudioSettingsBean applySynthesizerParams(String path, TtsAudioSettingsBean settings) {
        // Returns null without creating settings when the synthesizer does not exist;
        // startSpeakingWithSettings checks first, so it does not reach this.
        if (synthesizer == null) return null;
        // 合成参数设置
        synthesizer.setParameter("params", null);
        // 设置在线合成发音人
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("voice_name", params.getSpeaker());
        // 设置合成语速
        synthesizer.setParameter("speed", params.getSpeed());
        // 设置合成音调
        synthesizer.setParameter("pitch", params.getPitch());
        // 设置合成音量
        synthesizer.setParameter("volume", params.getVolume());
        //设置播放器音频流类型
        synthesizer.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true");
        //语音合成音频编码格式
        synthesizer.setParameter("audio_format", "wav");
        // 音频保存路径
        synthesizer.setParameter("tts_audio_path", path);
        //语音合成文本编码格式
        synthesizer.setParameter("ttp", "cssml");
        synthesizer.setParameter("text_encoding", "GB2312");

        // A caller's settings object is updated in place and returned; otherwise a new one is
        // made. So the result is not null once the synthesizer exists.
        if (settings == null) {
            settings = new TtsAudioSettingsBean();
        }
        settings.setSpeed(params.getSpeed());
        settings.setHostId(params.getSpeaker());
        settings.setTtsVolume(params.getVolume());
        return settings;
    }

    public int startSpeaking(String audioId, final String content, final SynthesizerListener listener, boolean keep) {
        return startSpeakingWithSettings(audioId, content, listener, keep, null);
    }

    public int startSpeakingWithSettings(String audioId, final String content, final SynthesizerListener listener, boolean keep, TtsAudioSettingsBean settings) {
        if (synthesizer == null) {
            Logger.debug("TtsManager", "mTts is null");
            // -1 means the synthesizer has not been created; otherwise the synthesizer's own
            // result code is returned.
            return -1;
        }

        // Synthesis always writes to the temporary path; when keep is true, the current audio
        // records the permanent path instead.
        final String path = getTempAudioPath(audioId);
        settings = applySynthesizerParams(path, settings);

        currentAudio = new TtsAudioBean(keep ? getAudioPath(audioId) : path, audioId, content, keep);
        currentAudio.setSettings(settings);
        Logger.info("TtsManager", "startSpeaking PauseType = " + params.getPauseType());
        String contentTingDun = "";
        // Pause type 2 selects p-tags for any speaker. Other types go through the SSML method,
        // which itself uses p-tags for speakers outside its four names.
        if (params.getPauseType() == 2) {
            contentTingDun = replacePauseTagsWithPTags(content);
        } else {
            contentTingDun = replacePauseTagsWithSsml(content);
        }

        Logger.info("TtsManager", "startSpeaking content = " + contentTingDun);
        return synthesizer.synthesizeToUri(contentTingDun, path, listener);
    }

    public void stopPlayback() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }

    public static class TtsParams {
        public String speaker = "xiaoyan";
        public String speed = "50";
        public String volume = "100";
        public String pitch = "50";

        /**
         * The preferences and editor are obtained when TtsParams is built, so
         * MyApplication.globalContext must already be set when initSynthesizer runs.
         */
        public SharedPreferences preferences = MyApplication.globalContext.getSharedPreferences("com.example.ttsparam", Context.MODE_PRIVATE);
        public SharedPreferences.Editor editor = preferences.edit();
        public SpeechSynthesizer synthesizer;

        public TtsParams(SpeechSynthesizer synthesizer) {
            // load only reads preferences, so it does not depend on the synthesizer field being
            // set yet.
            load();
            this.synthesizer = synthesizer;
        }

        // 获取当前播音员的停顿策略类型
        public int getPauseType() {
            return PauseTypeUtil.getPauseType(this.getSpeaker());
        }

        public String getPitch() {
            return pitch;
        }

        public String getSpeaker() {
            return speaker;
        }

        public String getSpeed() {
            return speed;
        }

        public String getVolume() {
            return volume;
        }

        public void load() {
            speaker = preferences.getString("speaker", "xiaoyan");
            speed = preferences.getString("speed", "50");
            volume = preferences.getString("volume", "100");
            pitch = preferences.getString("pitch", "50");
        }

        public TtsParams setSpeaker(String speaker) {
            this.speaker = speaker;
            // commit writes synchronously, so the new speaker is stored before the method returns.
            editor.putString("speaker", speaker);
            editor.commit();
            return this;
        }

        // 仅临时设置 speaker，不持久化到 SharedPreferences
        public TtsParams setSpeakerTemporarily(String speaker) {
            // A later load restores the saved speaker, discarding this value.
            this.speaker = speaker;
            return this;
        }

        /**
         * Speed is persisted like the speaker; volume and pitch have no setters here, so they keep
         * their loaded values unless the fields are assigned directly.
         */
        public TtsParams setSpeedValue(String spd) {
            this.speed = spd;
            editor.putString("speed", spd);
            editor.commit();
            return this;
        }
    }
}
