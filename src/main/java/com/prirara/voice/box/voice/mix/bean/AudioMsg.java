/*
 * Holds one synthesis job as public fields: the source text, the output path, the current
 * OpreationState and a progress value, all set through either constructor.
 */
package com.prirara.voice.box.voice.mix.bean;

public class AudioMsg {
    public String text;
    public String path;
    public OpreationState state; //合成状态
    public int progress;

    //合成过程状态
    public enum OpreationState {
        IDLE, //空闲
        PROCESS,//合成中
        SUCCESS,//合成成功
        FAILED//合成失败
    }

    public AudioMsg(String text, String path, OpreationState state, int progress) {
        this.text = text;
        this.path = path;
        this.state = state;
        this.progress = progress;
    }

    /**
     * The path field stays null with this constructor, so a caller must set it before anything
     * reads it.
     */
    public AudioMsg(String text, OpreationState state, int progress) {
        this.text = text;
        this.state = state;
        this.progress = progress;
    }

}
