/*
 * Callbacks for progress, start, finish, cancellation with a reason code, and errors with a code
 * and message.
 */
package unnamed;

public interface ProgressListener {

    void onProgress(int progress);

    void onStart();

    void onFinish();

    void onCancel(int reason);

    void onError(int errorCode, String error);

}
