/*
 * Wraps an integer code around one TaoBaoResData page of item records.
 */
package com.prirara.voice.box.taobao.bean;

public class TaoBaoListRes {
    public int code;
    public TaoBaoResData data;
}
