package com.prirara.voice.box.voice.mix.bean;

/**
 * One track to mix: its PCM file and the second at which it starts.
 */
public class TrackBean {
    public String path;
    public float startTime;
}
