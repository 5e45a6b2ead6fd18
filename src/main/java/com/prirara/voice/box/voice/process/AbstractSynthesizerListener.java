/*
 * Gives the iFlytek SynthesizerListener callbacks for buffering, speak begin, pause, progress,
 * resume and events empty bodies, so a subclass overrides only those it needs. Any listener method
 * not implemented here stays abstract for subclasses to supply.
 */
package com.prirara.voice.box.voice.process;

import android.os.Bundle;

import com.iflytek.cloud.SynthesizerListener;

public abstract class AbstractSynthesizerListener implements SynthesizerListener {

    @Override
    public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakProgress(int progress, int beginPos, int endPos) {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
