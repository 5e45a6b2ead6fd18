/*
 * Fans out a processor's stage changes, progress and result codes to every registered MixTarget,
 * in the order the targets were added.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes a processor's stage changes, progress and results on to its listeners.
 */
public class StateNotifier {
    /**
     * Copy-on-write, so a target can be added or the list cleared while a notification is looping.
     * That loop still works on the list as it was when it began.
     */
    private final CopyOnWriteArrayList<MixTarget> listeners = new CopyOnWriteArrayList<>();

    public void addListener(MixTarget target) {
        // A target added twice is still told of each event only once.
        listeners.addIfAbsent(target);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void notifyStateChanged(TtsStage from, TtsStage to) {
        for (MixTarget target : listeners) {
            target.onStateChanged(from, to);
        }
    }

    public void notifyProgress(TtsStage stage, int progress) {
        for (MixTarget target : listeners) {
            target.onProgress(stage, progress);
        }
    }

    /**
     * A result of any code reaches the targets through onError.
     */
    public void notifyResult(TtsStage stage, int code) {
        for (MixTarget target : listeners) {
            target.onError(stage, code);
        }
    }
}
