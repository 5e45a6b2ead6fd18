/*
 * Carries only a categoryName string; no other field is defined.
 */
package com.prirara.voice.box.taobao.bean;

public class TbSearchEntity {

    public String categoryName;
}
