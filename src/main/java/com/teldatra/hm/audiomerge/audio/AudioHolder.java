/*
 * Mutable holder for one audio file's details: its name, source path, output MP3 path, bit rate,
 * sample rate, channel count, and a start and end time. There is no constructor, so strings start
 * as null and numbers as zero until the setters run.
 */
package com.teldatra.hm.audiomerge.audio;

public class AudioHolder {
    // 当前音频文件的名称
    private String name;
    // 当前音频文件的路径
    private String file;
    // 当前音频文件输出的mp3文件路径
    private String mp3;
    // 当前音频的比特率
    private int bitRate;
    // 当前音频的采样率
    private int sampleRate;
    // 当前音频的声道数
    private int channelCount;
    // 当前音频的开始时间
    private double start;
    // 当前音频的结束时间
    private double end;

    public int getBitRate() {
        return bitRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public double getEnd() {
        return end;
    }

    public String getFile() {
        return file;
    }

    public String getMp3() {
        return mp3;
    }

    public String getName() {
        return name;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public double getStart() {
        return start;
    }

    /**
     * Stored as given, with no range check, so zero or negative values are kept.
     */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Start and end are set separately and never compared, so nothing keeps start at or below end.
     */
    public void setStart(double start) {
        this.start = start;
    }
}
