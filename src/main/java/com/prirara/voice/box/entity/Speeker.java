/*
 * Holds one voice's display name, voice value, features, and selected and male flags.
 */
package com.prirara.voice.box.entity;

public  class Speeker {
    public String cloudVoiceEntry; //主播昵称

    public String cloudVoiceValue; //主播voice名
    public String features; //主播特性


    public boolean selected=false;
    public boolean isMale=true;
}
