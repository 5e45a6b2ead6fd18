package unnamed;

/**
 * Callbacks for a sized operation; onError carries a numeric code and a message.
 */
public interface ProgressListener {

    void onProgress(int progress);

    void onStart(int totalSize);

    void onFinish();

    void onCancel();

    void onError(int errorCode, String error);

}
