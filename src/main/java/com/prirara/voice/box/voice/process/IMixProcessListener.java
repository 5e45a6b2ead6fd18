/*
 * Receives a mix processor's status changes and progress, both within a step and within a status.
 */
package com.prirara.voice.box.voice.process;

public interface IMixProcessListener {
    void onStatusChanged(MixProcessorStatus oldStatus, MixProcessorStatus newStatus);

    void onStepProgress(MixProcessorStatus status, int stepProgress);

    void onStatusProgress(MixProcessorStatus status, int statusProgress);
}
