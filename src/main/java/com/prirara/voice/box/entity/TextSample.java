/*
 * One text sample: a title and its body text.
 */
package com.prirara.voice.box.entity;

public class TextSample {
    public String title;
    public String detail;
}
