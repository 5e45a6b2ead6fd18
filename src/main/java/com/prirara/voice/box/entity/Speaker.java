/*
 * Describes one voice, defaulting to male with pauseType 0.
 */
package com.prirara.voice.box.entity;

public class Speaker {
    public String cloudVoiceEntry;

    public String cloudVoiceValue;

    public boolean isMale  = true;

    public String features;

    public int pauseType = 0;
}
