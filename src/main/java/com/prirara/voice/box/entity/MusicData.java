/*
 * One background music entry with title, source, download address and a time value.
 */
package com.prirara.voice.box.entity;

//背景音乐的数据
public class MusicData {
    public String title;

    public String source;
    public String downloadUrl;
    public int time;
}
