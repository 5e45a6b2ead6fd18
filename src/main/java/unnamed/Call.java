package unnamed;

/**
 * The app's handle on an OkHttp call.
 */
public class Call {
    public final okhttp3.Call raw;

    public Call(okhttp3.Call raw) {
        this.raw = raw;
    }
}
