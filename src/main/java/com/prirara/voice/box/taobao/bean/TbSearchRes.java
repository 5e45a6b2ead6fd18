/*
 * Wraps an integer code around one TbSearchResData page of entries.
 */
package com.prirara.voice.box.taobao.bean;

public class TbSearchRes {
    public int code;
    public TbSearchResData data;
}
