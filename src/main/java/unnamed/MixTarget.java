package unnamed;

/**
 * Told of a TtsMixProcessor's stages, its progress within one and its error codes, on the main thread.
 */
public interface MixTarget {
    void onProgress(TtsStage stage, int progress);

    void onStateChanged(TtsStage from, TtsStage to);

    void onError(TtsStage stage, int code);
}
