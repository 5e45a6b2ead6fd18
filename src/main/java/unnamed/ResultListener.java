/*
 * Receives a result either as an integer code or as a text message.
 */
package unnamed;

public interface ResultListener {
    void onCode(int code);

    void onMessage(String msg);
}
