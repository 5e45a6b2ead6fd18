/*
 * One coin record: amount, reason and time as text.
 */
package com.prirara.voice.box.entity;

public class Bill {
    public int coin;
    public String reason;
    public String time;
}
