/*
 * Holds one saved audio entry as written to and read from AudioInfoDao, which persists every field
 * except fileSize and usbFile. Equality and hashing use only the title, matching the unique title
 * index in that table. Two entries with the same title but different paths are therefore equal and
 * collide in sets and maps.
 */
package com.prirara.voice.box.voice.audio;

import java.util.Objects;

import unnamed.UsbFile;

public class TtsAudioBean {
    private String path; //音频文件路径
    private String title; //音频文件标题
    private String rawText; //文本内容
    private float during; //音频时长
    private boolean isMix; //是否是音频合成作品
    private String createTime;
    private boolean isRecord;
    private TtsAudioSettingsBean settings;
    private long fileSize;
    private UsbFile usbFile;

    /**
     * Leaves during at 0 and createTime null; AudioInfoDao would store that duration as "0.0".
     */
    public TtsAudioBean(String path, String title, String rawText, boolean isMix) {
        this.path = path;
        this.title = title;
        this.rawText = rawText;
        this.isMix = isMix;
    }

    public TtsAudioBean(String path, String title, String rawText, float during, boolean isMix, String createTime) {
        this.path = path;
        this.title = title;
        this.rawText = rawText;
        this.during = during;
        this.isMix = isMix;
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TtsAudioBean that = (TtsAudioBean) o;
        return Objects.equals(title, that.title);
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getDuring() {
        return during;
    }

    public void setDuring(float during) {
        this.during = during;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRawText() {
        return rawText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public TtsAudioSettingsBean getSettings() {
        return settings;
    }

    public void setSettings(TtsAudioSettingsBean settings) {
        this.settings = settings;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UsbFile getUsbFile() {
        return usbFile;
    }

    public void setUsbFile(UsbFile usbFile) {
        this.usbFile = usbFile;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title);
    }

    public boolean isMix() {
        return isMix;
    }

    public void setMix(boolean mix) {
        isMix = mix;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }

    @Override
    public String toString() {
        // Leaves out settings, fileSize and usbFile.
        return "TtsAudioBean{" +
                "path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", rawText='" + rawText + '\'' +
                ", during=" + during +
                ", isMix=" + isMix +
                ", createTime='" + createTime + '\'' +
                ", isRecord=" + isRecord +
                '}';
    }
}
