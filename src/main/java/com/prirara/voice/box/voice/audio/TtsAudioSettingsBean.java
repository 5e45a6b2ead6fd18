/*
 * Mutable holder of one clip's mix settings: speech and background-music volume shares, start and
 * end delays, repeat count and gap, the background track's path, name and online flag, and string
 * host, volume and speed values. Defaults come from public static fields that are not final, so
 * changing one affects only instances created afterwards. toString gives the settings as JSON
 * text.
 */
package com.prirara.voice.box.voice.audio;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

public class TtsAudioSettingsBean {

    /**
     * Not referenced in this class, and as a non-final static it can be reassigned at run time.
     */
    public static int MAX_DELAY = 15;

    /**
     * Volumes are fractions of full scale, e.g. 0.7 means 70%; the setters below store any value
     * without clamping.
     */
    public static float DEFAULT_TTS_VOLUME_PERCENT = 0.7f;
    public static float DEFAULT_BG_MUSIC_VOLUME_PERCENT = 0.3f;
    public static int DEFAULT_TTS_START_DELAY = 0;
    public static int DEFAULT_BG_MUSIC_END_DELAY = 0;
    public static int DEFAULT_TTS_REPEATS = 1;
    public static int DEFAULT_TTS_REPEAT_GAP = 0;

    private float ttsVolumePercent = DEFAULT_TTS_VOLUME_PERCENT;//tts文本音量百分比
    private float bgMusicVolumePercent = DEFAULT_BG_MUSIC_VOLUME_PERCENT;//背景音频音量百分比
    private int ttsStartDelay = DEFAULT_TTS_START_DELAY;// 播放tts文本前延迟
    private int bgMusicEndDelay = DEFAULT_BG_MUSIC_END_DELAY;// 背景音频结束延迟

    /**
     * No default: stays null until set, as do the other string fields.
     */
    private String bgMusicPath;
    private String bgMusicName;
    private boolean onlineBgMusic;

    private int ttsRepeats = DEFAULT_TTS_REPEATS;// 重复次数 默认1次
    private int ttsRepeatGap = DEFAULT_TTS_REPEAT_GAP;//重复间隔

    private String hostId;
    private String ttsVolume;

    private String speed;

    public int getBgMusicEndDelay() {
        return bgMusicEndDelay;
    }

    public String getBgMusicName() {
        return bgMusicName;
    }

    public String getBgMusicPath() {
        return bgMusicPath;
    }

    public float getBgMusicVolumePercent() {
        return bgMusicVolumePercent;
    }

    public String getHostId() {
        return hostId;
    }

    public String getSpeed() {
        return speed;
    }

    public int getTtsRepeatGap() {
        return ttsRepeatGap;
    }

    public int getTtsRepeats() {
        return ttsRepeats;
    }

    public int getTtsStartDelay() {
        return ttsStartDelay;
    }

    public String getTtsVolume() {
        return ttsVolume;
    }

    public float getTtsVolumePercent() {
        return ttsVolumePercent;
    }

    public boolean isOnlineBgMusic() {
        return onlineBgMusic;
    }

    public void setBgMusicEndDelay(int bgMusicEndDelay) {
        this.bgMusicEndDelay = bgMusicEndDelay;
    }

    public void setBgMusicName(String bgMusicName) {
        this.bgMusicName = bgMusicName;
    }

    public void setBgMusicPath(String bgMusicPath) {
        this.bgMusicPath = bgMusicPath;
    }

    public void setBgMusicVolumePercent(float bgMusicVolumePercent) {
        this.bgMusicVolumePercent = bgMusicVolumePercent;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setOnlineBgMusic(boolean onlineBgMusic) {
        this.onlineBgMusic = onlineBgMusic;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTtsRepeatGap(int ttsRepeatGap) {
        this.ttsRepeatGap = ttsRepeatGap;
    }

    public void setTtsRepeats(int ttsRepeats) {
        this.ttsRepeats = ttsRepeats;
    }

    public void setTtsStartDelay(int ttsStartDelay) {
        this.ttsStartDelay = ttsStartDelay;
    }

    public void setTtsVolume(String ttsVolume) {
        this.ttsVolume = ttsVolume;
    }

    public void setTtsVolumePercent(float ttsVolumePercent) {
        this.ttsVolumePercent = ttsVolumePercent;
    }

    @NonNull
    @Override
    public String toString() {
        // fastjson builds this from the getter properties and leaves null fields out by default,
        // so an unset path, name, host, volume or speed does not appear.
        return JSON.toJSONString(this);
    }
}
